/*
 * Stand-in for the ad SDK's own download library (com.ss.android.downloadlib). No registry serves
 * it and it belongs to an ad service, so only what the app calls is here: whether an exit-install
 * prompt is due for a finished APK download.
 */
package com.ss.android.downloadlib.a.a;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    /**
     * True when a finished APK download waits in the app's download folder; the callback is then
     * told to prompt.
     */
    public boolean a(Context context, boolean z, a_2 callback) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File[] apks = dir == null ? null : dir.listFiles((folder, name) -> name.endsWith(".apk"));
        if (apks == null || apks.length == 0) {
            return false;
        }
        callback.a();
        return true;
    }

    public interface a_2 {
        void a();
    }
}
