/*
 * Receives the WeChat SDK's callbacks when WeChat returns control to the app. onCreate and
 * onNewIntent pass the launching intent to an IWXAPI built from the app id that Util.getAppId
 * returns. The SDK then calls onReq for requests started inside WeChat, or onResp for results of
 * calls the app made earlier. onReq forwards a mini-program's extInfo to the UzWx.miniToApp
 * callback, onResp rebroadcasts the result within the app's package, and both then call finish().
 */
package com.obravan.hezi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welmetia.uzWx.UzWx;
import com.welmetia.uzWx.utils.Util;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    /**
     * Set in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String wxAppId = Util.getAppId(getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, wxAppId, false);
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest launch when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // 小程序页面跳转原生页面
        if (null  != req) {
            try {
                // Any other request type throws ClassCastException here and is caught below, so
                // only ShowMessageFromWX requests reach the callback.
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                if (showReq != null) {
                    WXMediaMessage msg = showReq.message;
                    WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
                    JSONObject params = new JSONObject();
                    params.put("app_params", obj.extInfo);
                    // miniToApp is static; when it is null the extInfo is not delivered anywhere.
                    if (UzWx.miniToApp != null) {
                        UzWx.miniToApp.success(params, false);
                    }
                }
            } catch (Exception e) {

            }
        }
        // The activity only relays the request, so it closes once the request is handed on.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode, type and errStr go out for every response; code or extMsg are added only for
        // the two matching types.
        Intent in = new Intent();
        in.putExtra("errCode", resp.errCode);
        in.putExtra("type", resp.getType());
        in.putExtra("msg", resp.errStr);
        // 1: 授权登录, 19: 打开小程序
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // This cast holds only for auth responses; mini-program launches answer with
            // WXLaunchMiniProgram.Resp.
            in.putExtra("code", ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            in.putExtra("extMsg", launchMiniProgramResp.extMsg);
        }

        // For a package name a.b the action is a.b.weixinshare, and setPackage restricts delivery
        // to receivers inside this app.
        in.setAction(this.getPackageName() + ".weixinshare");
        in.setPackage(this.getPackageName());
        sendBroadcast(in);

        // Only logs; listeners already received the result through the broadcast above.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        finish();
    }
}
