/*
 * Turns the app script's WeChat calls into WeChat requests and routes WeChat's answers back to the
 * script. Each share-style jsmethod_ goes through share, which records the call as the one
 * awaiting an answer and hands it to WxShare with a type number. Answers arrive as broadcasts to
 * mRespReceiver, which reports them to the call recorded last. miniToApp only stores its callback
 * in a static field that every UzWx instance shares.
 */
package com.welmetia.uzWx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.welmetia.uzWx.method.WxShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat module that the APICloud engine loads: each jsmethod_ is a call from the app's script.
 */
public class UzWx extends UZModule {
    // The callback a mini program's request to open the app goes to (see WXEntryActivity.onReq).
    public static UZModuleContext miniToApp;

    private final WxShare mWxShare;
    // The call whose answer from WeChat is awaited.
    private UZModuleContext mModuleContext;

    public UzWx(Context context) {
        super(context);
        mWxShare = new WxShare(this, context);
        // WXEntryActivity broadcasts WeChat's answers only within this package.
        context.registerReceiver(mRespReceiver, new IntentFilter(context.getPackageName() + ".weixinshare"),
                Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The nine methods differ only in the type number that share passes to WxShare, 0 to 8 in the
     * order the methods appear.
     */
    public void jsmethod_shareText(UZModuleContext moduleContext) {
        share(moduleContext, 0);
    }

    public void jsmethod_shareImage(UZModuleContext moduleContext) {
        share(moduleContext, 1);
    }

    public void jsmethod_shareMusic(UZModuleContext moduleContext) {
        share(moduleContext, 2);
    }

    public void jsmethod_shareVideo(UZModuleContext moduleContext) {
        share(moduleContext, 3);
    }

    public void jsmethod_shareWebPage(UZModuleContext moduleContext) {
        share(moduleContext, 4);
    }

    public void jsmethod_shareMiniProgram(UZModuleContext moduleContext) {
        share(moduleContext, 5);
    }

    public void jsmethod_launchProgram(UZModuleContext moduleContext) {
        share(moduleContext, 6);
    }

    public void jsmethod_openUrl(UZModuleContext moduleContext) {
        share(moduleContext, 7);
    }

    public void jsmethod_shareBase64Image(UZModuleContext moduleContext) {
        share(moduleContext, 8);
    }

    public void jsmethod_miniToApp(UZModuleContext moduleContext) {
        miniToApp = moduleContext;
    }

    private void share(UZModuleContext moduleContext, int type) {
        // Both the receiver and WxShare are given this call before share(type) runs; a later call
        // replaces it in both.
        mModuleContext = moduleContext;
        mWxShare.setModuleContext(moduleContext);
        mWxShare.share(type);
    }

    private final BroadcastReceiver mRespReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An answer that arrives before any share call has no callback to go to and is
            // dropped.
            if (mModuleContext == null) {
                return;
            }
            // A broadcast without errCode reads as -1, which is not ERR_OK, so it is reported as a
            // failure with code -1.
            int errCode = intent.getIntExtra("errCode", -1);
            JSONObject ret = new JSONObject();
            JSONObject err = new JSONObject();
            try {
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    ret.put("status", true);
                    // put drops a null value, so only the extras WeChat gave are passed on.
                    ret.put("code", intent.getStringExtra("code"));
                    ret.put("extMsg", intent.getStringExtra("extMsg"));
                    mModuleContext.success(ret, false);
                } else {
                    ret.put("status", false);
                    // For example, errCode -2 gives ret {"status":false} and err {"code":-2}.
                    err.put("code", errCode);
                    mModuleContext.error(ret, err, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
