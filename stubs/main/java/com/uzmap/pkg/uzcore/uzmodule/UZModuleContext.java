/*
 * Stand-in for the APICloud engine's module call: the JSON parameters of a call from the app's
 * script and its JS callback, which the listener given here receives.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {
    public interface Callback {
        /**
         * @param err null for success
         */
        void onResult(JSONObject ret, JSONObject err, boolean delete);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(JSONObject params, Callback callback) {
        mParams = params;
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public boolean isNull(String name) {
        return mParams.isNull(name);
    }

    public void success(JSONObject ret, boolean delete) {
        mCallback.onResult(ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        mCallback.onResult(ret, err, delete);
    }
}
