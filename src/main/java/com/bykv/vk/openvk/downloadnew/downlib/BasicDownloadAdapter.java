/*
 * Download adapter made from a context and two strings, with no ad; it only stores the three
 * values.
 */
package com.bykv.vk.openvk.downloadnew.downlib;

import android.content.Context;

import com.bykv.vk.openvk.downloadnew.core.ITTDownloadAdapter;

public class BasicDownloadAdapter implements ITTDownloadAdapter {
    private final Context mContext;
    private final String mStr;
    private final String mStr2;

    public BasicDownloadAdapter(Context context, String str, String str2) {
        mContext = context;
        mStr = str;
        mStr2 = str2;
    }
}
