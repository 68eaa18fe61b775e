/*
 * Static factory that builds download adapters for ads, JavaScript-driven downloads and named
 * packages, reports the download library version, and conditionally hands an exit-install callback
 * to the download library. It keeps no state, and each create call constructs a fresh adapter.
 */
package com.bykv.vk.openvk.downloadnew;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.settings.SdkSettings;
import com.bykv.vk.openvk.core.SdkContext;
import com.bykv.vk.openvk.downloadnew.core.ExitInstallListener;
import com.bykv.vk.openvk.downloadnew.core.ITTDownloadAdapter;
import com.bykv.vk.openvk.downloadnew.core.ITTJSDownloadAdapter;
import com.bykv.vk.openvk.downloadnew.downlib.JsDownloadAdapter;
import com.bykv.vk.openvk.downloadnew.downlib.AdDownloadAdapter;
import com.bykv.vk.openvk.downloadnew.downlib.BasicDownloadAdapter;
import com.bykv.vk.openvk.downloadnew.downlib.DownloadLibManager;
import com.bykv.vk.openvk.utils.Logger;

public class TTDownloadFactory {
    public static ITTDownloadAdapter createDownloadAdapter(Context context, AdInfo adInfo, String str) {
        return new AdDownloadAdapter(context, adInfo, str);
    }

    @NonNull
    public static String getVersion() {
        // Any exception from the library manager is logged and replaced by the fallback version,
        // so the @NonNull contract holds even when the library fails.
        try {
            return DownloadLibManager.getInstance().getVersion();
        } catch (Exception e) {
            Logger.error("TTDownloadFactory", "get download vk version error", e);
            return "0.0.0";
        }
    }

    public static ITTJSDownloadAdapter createJsDownloadAdapter(Context context, AdInfo adInfo, String str) {
        return new JsDownloadAdapter(context, adInfo, str);
    }

    /**
     * Unlike the other two factories, this one takes no AdInfo and passes both strings straight to
     * the basic adapter.
     */
    public static ITTDownloadAdapter createNamedDownloadAdapter(Context context, String str, String str2) {
        return new BasicDownloadAdapter(context, str, str2);
    }

    /**
     * Returns true only when the setting allows it and the library call also returns true; the
     * short-circuit && means the library is never called when the setting is off.
     */
    public static boolean installWithExitListener(Context context, final ExitInstallListener exitInstallListener) {
        SdkSettings settings = SdkContext.getSettings();
        // Without settings the exit-install prompt is enabled by default
        return (settings != null ? settings.isExitInstallEnabled() : true) && com.ss.android.downloadlib.a.a.a.a().a(context, false, new com.ss.android.downloadlib.a.a.a.a_2() {
            @Override
            public void a() {
                // A null listener is tolerated; the callback then does nothing.
                if (exitInstallListener != null) {
                    exitInstallListener.onExitInstall();
                }
            }
        });
    }
}
