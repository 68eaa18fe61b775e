/*
 * Exercises each TTDownloadFactory entry point and prints the outcome instead of asserting it. The
 * three adapter factories are each called twice with the same arguments, to show the returned
 * class and whether the two results are distinct objects, and getVersion is printed as is.
 * installWithExitListener then runs over six setups: the prompt setting off, on or absent. The
 * first three run with no APK in the app's external Downloads directory, the last three with
 * game.apk present there.
 */
package com.obravan.hezi;

import android.content.Context;
import android.os.Environment;

import com.bykv.vk.openvk.core.SdkContext;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.settings.SdkSettings;
import com.bykv.vk.openvk.downloadnew.TTDownloadFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Runs the five calls of the ad SDK's TTDownloadFactory under Robolectric and prints what each
 * returned (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFactoryExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdInfo adInfo = new AdInfo();
        print("createDownloadAdapter", TTDownloadFactory.createDownloadAdapter(context, adInfo, "feed"),
                TTDownloadFactory.createDownloadAdapter(context, adInfo, "feed"));
        print("createJsDownloadAdapter", TTDownloadFactory.createJsDownloadAdapter(context, adInfo, "web"),
                TTDownloadFactory.createJsDownloadAdapter(context, adInfo, "web"));
        print("createNamedDownloadAdapter", TTDownloadFactory.createNamedDownloadAdapter(context, "a", "b"),
                TTDownloadFactory.createNamedDownloadAdapter(context, "a", "b"));
        System.out.println("getVersion: " + TTDownloadFactory.getVersion());

        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        // false comes first, so the first three rounds run without the APK; once created, the file
        // stays for the remaining rounds.
        for (boolean apkWaits : new boolean[]{false, true}) {
            if (apkWaits) {
                apk.getParentFile().mkdirs();
                apk.createNewFile();
            }
            for (String prompt : new String[]{"off", "on", "absent"}) {
                // absent stores null in SdkContext, so the factory sees no settings at all rather
                // than a default SdkSettings.
                SdkSettings settings = prompt.equals("absent") ? null : new SdkSettings();
                if (settings != null) {
                    settings.setExitInstallEnabled(prompt.equals("on"));
                }
                SdkContext.setSettings(settings);
                // A one-element array is used because the lambda can only capture an effectively
                // final local; it records whether the listener ran.
                boolean[] called = {false};
                boolean result = TTDownloadFactory.installWithExitListener(context, () -> called[0] = true);
                System.out.printf("installWithExitListener, settings %s, APK waiting %s: %s, listener called %s%n",
                        prompt, apkWaits, result, called[0]);
            }
        }
    }

    private static void print(String call, Object first, Object second) {
        System.out.println(call + ": " + first.getClass().getName() + ", two calls give two objects: "
                + (first != second));
    }
}
