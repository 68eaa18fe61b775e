/*
 * Stand-in for the WeChat app, a host program that can't run here. Under Robolectric it makes
 * WeChat installed (package com.tencent.mm, signed as the WeChat SDK checks) so that registerApp and
 * sendReq succeed, gives back the request the SDK sent, and reaches the app as WeChat does: by
 * starting its <package>.wxapi.WXEntryActivity with an intent built by the SDK's own
 * MMessageActV2.send, called in WeChat's name.
 */
package stubs.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welmetia.share.WXapiPackageName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    // Requests that go to WeChat by a query of this provider (open a URL, launch a mini program).
    private static final String PROVIDER = "com.tencent.mm.sdk.comm.provider";
    private static Bundle sQuery;

    public static void install() throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        // The SDK reads from here which requests WeChat supports: all of this SDK's.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app().getPackageManager()).installPackage(info);
        Robolectric.buildContentProvider(Provider.class).create(PROVIDER);
        sQuery = null;
    }

    /**
     * @return the last request the SDK sent WeChat: the extras of its intent, or for a provider
     * query its "uri" and "args"; null when none came within 5 s
     */
    public static Bundle received() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Bundle request = sQuery;
            sQuery = null;
            for (Intent intent; (intent = started(PACKAGE)) != null; ) {
                request = intent.getExtras();
            }
            if (request != null) {
                return request;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** WeChat's answer to a request of the app; gives the WXEntryActivity it started. */
    public static Activity answer(BaseResp resp) throws ClassNotFoundException {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return deliver(bundle);
    }

    /**
     * A request of WeChat's to the app, as a mini program's request to open it; gives the
     * WXEntryActivity it started.
     */
    public static Activity request(BaseReq req) throws ClassNotFoundException {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return deliver(bundle);
    }

    private static Activity deliver(Bundle bundle) throws ClassNotFoundException {
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(new WXapiPackageName(app(), PACKAGE), args);
        Class<?> entry = Class.forName(args.targetPkgName + ".wxapi.WXEntryActivity");
        Activity activity = Robolectric.buildActivity(entry.asSubclass(Activity.class), started(args.targetPkgName))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent started(String packageName) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && packageName.equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            sQuery = new Bundle();
            sQuery.putString("uri", uri.toString());
            sQuery.putStringArray("args", args);
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
