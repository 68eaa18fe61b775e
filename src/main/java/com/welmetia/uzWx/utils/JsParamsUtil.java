/*
 * Reads a module call's JSON parameters through one shared instance. Each method pulls one named
 * field from the UZModuleContext, and scene and apiKey also translate or fill in the value.
 * contentUrl and thumb default to an empty string, while text, title, description and musicDataUrl
 * use the one-argument optString.
 */
package com.welmetia.uzWx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Reads the parameters of a module call.
 */
public class JsParamsUtil {
    private static final JsParamsUtil INSTANCE = new JsParamsUtil();

    public static JsParamsUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @return the SendMessageToWX.Req scene for "session" (the default), "timeline" or "favorite"
     */
    public int scene(UZModuleContext moduleContext) {
        String scene = moduleContext.optString("scene", "session");
        // Any value other than timeline or favorite, such as a misspelled one, falls back to the
        // session scene.
        if (TextUtils.equals(scene, "timeline")) {
            return SendMessageToWX.Req.WXSceneTimeline;
        } else if (TextUtils.equals(scene, "favorite")) {
            return SendMessageToWX.Req.WXSceneFavorite;
        }
        return SendMessageToWX.Req.WXSceneSession;
    }

    public String shareText(UZModuleContext moduleContext) {
        return moduleContext.optString("text");
    }

    public String shareTitle(UZModuleContext moduleContext) {
        return moduleContext.optString("title");
    }

    public String shareDescription(UZModuleContext moduleContext) {
        return moduleContext.optString("description");
    }

    public String shareContentUrl(UZModuleContext moduleContext) {
        return moduleContext.optString("contentUrl", "");
    }

    public String shareThumb(UZModuleContext moduleContext) {
        return moduleContext.optString("thumb", "");
    }

    public String musicDataUrl(UZModuleContext moduleContext) {
        return moduleContext.optString("musicDataUrl");
    }

    /**
     * @return the decoded image file, or null
     */
    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * @return the call's apiKey, else the app's own WeChat app id
     */
    public String apiKey(UZModuleContext moduleContext, UZModule module) {
        String apiKey = moduleContext.optString("apiKey");
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty apiKey falls back to
        // the manifest's wx_appid. That value is null when the meta-data or the entry is absent.
        return TextUtils.isEmpty(apiKey) ? Util.getAppId(module.getContext()) : apiKey;
    }
}
