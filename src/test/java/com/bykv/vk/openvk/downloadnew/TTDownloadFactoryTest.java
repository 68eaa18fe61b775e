/*
 * Checks TTDownloadFactory under Robolectric. The three adapter factories must return the expected
 * adapter class and a new object on each call, and getVersion must report DownloadLibManager's
 * version. installWithExitListener is expected to return true and run the listener when an APK
 * waits in the external Downloads directory and the prompt setting is on or no settings exist. It
 * is expected to return false without running the listener when the prompt is off or no APK waits.
 * Each install test sets up SdkContext and the APK file itself, and tearDown clears the settings
 * afterwards.
 */
package com.bykv.vk.openvk.downloadnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.bykv.vk.openvk.core.SdkContext;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.settings.SdkSettings;
import com.bykv.vk.openvk.downloadnew.core.ExitInstallListener;
import com.bykv.vk.openvk.downloadnew.downlib.AdDownloadAdapter;
import com.bykv.vk.openvk.downloadnew.downlib.BasicDownloadAdapter;
import com.bykv.vk.openvk.downloadnew.downlib.DownloadLibManager;
import com.bykv.vk.openvk.downloadnew.downlib.JsDownloadAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TTDownloadFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts listener runs; JUnit makes a new test instance per test method, so the count starts
     * at 0 in each test.
     */
    private int exitInstalls;
    private final ExitInstallListener listener = () -> exitInstalls++;

    @After
    public void tearDown() {
        // SdkContext holds its settings in a static field, so without this reset one test's
        // settings would carry into the next.
        SdkContext.setSettings(null);
    }

    private void apkWaits() throws Exception {
        File downloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // createNewFile returns false if game.apk already exists, so this assertion also fails
        // when the file is already there.
        assertTrue(new File(downloads, "game.apk").createNewFile());
    }

    private static void exitInstallEnabled(boolean enabled) {
        SdkSettings settings = new SdkSettings();
        settings.setExitInstallEnabled(enabled);
        SdkContext.setSettings(settings);
    }

    @Test
    public void createDownloadAdapterGivesANewAdapterEachCall() {
        AdInfo adInfo = new AdInfo();
        assertTrue(TTDownloadFactory.createDownloadAdapter(context, adInfo, "feed") instanceof AdDownloadAdapter);
        assertNotSame(TTDownloadFactory.createDownloadAdapter(context, adInfo, "feed"),
                TTDownloadFactory.createDownloadAdapter(context, adInfo, "feed"));
    }

    @Test
    public void createJsDownloadAdapterGivesANewAdapterEachCall() {
        AdInfo adInfo = new AdInfo();
        assertTrue(TTDownloadFactory.createJsDownloadAdapter(context, adInfo, "web") instanceof JsDownloadAdapter);
        assertNotSame(TTDownloadFactory.createJsDownloadAdapter(context, adInfo, "web"),
                TTDownloadFactory.createJsDownloadAdapter(context, adInfo, "web"));
    }

    @Test
    public void createNamedDownloadAdapterGivesANewAdapterEachCall() {
        assertTrue(TTDownloadFactory.createNamedDownloadAdapter(context, "a", "b") instanceof BasicDownloadAdapter);
        assertNotSame(TTDownloadFactory.createNamedDownloadAdapter(context, "a", "b"),
                TTDownloadFactory.createNamedDownloadAdapter(context, "a", "b"));
    }

    @Test
    public void getVersionIsTheDownloadLibrarysVersion() {
        assertEquals(DownloadLibManager.getInstance().getVersion(), TTDownloadFactory.getVersion());
    }

    @Test
    public void installWithExitListenerPromptsForAWaitingApk() throws Exception {
        exitInstallEnabled(true);
        apkWaits();
        assertTrue(TTDownloadFactory.installWithExitListener(context, listener));
        assertEquals(1, exitInstalls);
    }

    @Test
    public void promptTurnedOffLeavesTheLibraryUntouched() throws Exception {
        exitInstallEnabled(false);
        apkWaits();
        // With the prompt turned off, the call returns false and the listener never runs, even
        // though an APK waits.
        assertFalse(TTDownloadFactory.installWithExitListener(context, listener));
        assertEquals(0, exitInstalls);
    }

    @Test
    public void noSettingsLeaveThePromptOnAndTakeANullListener() throws Exception {
        apkWaits();
        assertTrue(TTDownloadFactory.installWithExitListener(context, listener));
        // Without settings the prompt counts as on. The second call passes a null listener and
        // still returns true, and the count staying at 1 shows the null listener was not run.
        assertTrue(TTDownloadFactory.installWithExitListener(context, null));
        assertEquals(1, exitInstalls);
    }

    @Test
    public void noWaitingApkNeedsNoPrompt() {
        // apkWaits is not called here, so no APK file is created, and with no settings set the
        // call is expected to return false and skip the listener.
        assertFalse(TTDownloadFactory.installWithExitListener(context, listener));
        assertEquals(0, exitInstalls);
    }
}
