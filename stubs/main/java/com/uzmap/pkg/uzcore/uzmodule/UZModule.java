/*
 * Stand-in for the APICloud engine's module base class. The engine is a host program that no
 * registry serves; only what the WeChat module calls is here.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UZModule {
    private final Context mContext;

    public UZModule(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return for widget://x and fs://x, the file x in the widget and fs folders under the app's
     * files folder; any other path unchanged
     */
    public String makeRealPath(String path) {
        for (String scheme : new String[]{"widget", "fs"}) {
            if (path.startsWith(scheme + "://")) {
                File folder = new File(mContext.getFilesDir(), scheme);
                return new File(folder, path.substring(scheme.length() + 3)).getPath();
            }
        }
        return path;
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
