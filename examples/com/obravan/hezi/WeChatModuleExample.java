/*
 * Drives one module call end to end, with every choice taken from system properties. The named
 * jsmethod_ is found by reflection, so any method of UzWx that takes a UZModuleContext can be run
 * by name. Unless the call was miniToApp, the Bundle handed to WeChat is printed and then answered
 * with a response whose type follows the request's uri. That answer flows back into the module's
 * JS callback.
 */
package com.obravan.hezi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.welmetia.uzWx.UzWx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

import stubs.wechat.WeChatApp;

/**
 * Does the APICloud engine's part for the WeChat module under Robolectric (see README): makes UzWx,
 * calls the jsmethod_ named by -Dwx.method with the JSON parameters of -Dwx.params, lets the WeChat
 * stand-in answer with -Dwx.errCode and prints the request WeChat received and what the JS callback
 * got. With -Dwx.extInfo, WeChat then sends a mini program's request to open the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatModuleExample {
    @Test
    public void run() throws Exception {
        WeChatApp.install();
        UzWx module = new UzWx(RuntimeEnvironment.getApplication());
        String method = System.getProperty("wx.method", "shareText");
        // Prints ret and, only when it is not null, err after it.
        UZModuleContext moduleContext = new UZModuleContext(new JSONObject(System.getProperty("wx.params", "{}")),
                (ret, err, delete) -> System.out.println("JS callback: " + ret + (err == null ? "" : " " + err)));
        UzWx.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, moduleContext);

        // miniToApp only stores its callback and sends nothing to WeChat, so there is no request
        // to read.
        Bundle request = method.equals("miniToApp") ? null : WeChatApp.received();
        if (request != null) {
            System.out.println("WeChat received:");
            // A TreeSet sorts the keys so the printout has a stable order; byte arrays print as
            // their length and string arrays element by element.
            for (String key : new TreeSet<>(request.keySet())) {
                Object value = request.get(key);
                System.out.println("  " + key + " = " + (value instanceof byte[] ? ((byte[]) value).length + " bytes"
                        : value instanceof String[] ? Arrays.toString((String[]) value) : value));
            }
            String uri = request.getString("uri", "");
            // A uri ending in /launchWXMiniprogram gets a WXLaunchMiniProgram.Resp and one ending
            // in /openWebview an OpenWebview.Resp; anything else, including a missing uri read as
            // "", gets a SendMessageToWX.Resp.
            BaseResp resp = uri.endsWith("/launchWXMiniprogram") ? new WXLaunchMiniProgram.Resp()
                    : uri.endsWith("/openWebview") ? new OpenWebview.Resp() : new SendMessageToWX.Resp();
            resp.errCode = Integer.getInteger("wx.errCode", 0);
            // The response carries the request's transaction, which pairs the answer with the
            // request it answers.
            resp.transaction = request.getString("_wxapi_basereq_transaction");
            System.out.println("WeChat answers with errCode " + resp.errCode);
            WeChatApp.answer(resp);
        }
        String extInfo = System.getProperty("wx.extInfo");
        if (extInfo != null) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = extInfo;
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage(obj);
            System.out.println("WeChat asks to open the app with extInfo " + extInfo);
            WeChatApp.request(req);
        }
    }
}
