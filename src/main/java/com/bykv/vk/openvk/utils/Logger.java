/*
 * Passes a tagged error message and its throwable to Log.e.
 */
package com.bykv.vk.openvk.utils;

import android.util.Log;

public class Logger {
    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
