package com.welmetia.share;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context that gives WeChat another package name to register the app under.
 */
public class WXapiPackageName extends ContextWrapper {
    private final String mPackageName;

    public WXapiPackageName(Context base, String packageName) {
        super(base);
        mPackageName = packageName;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }
}
