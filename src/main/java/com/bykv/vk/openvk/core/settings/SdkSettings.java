/*
 * Holds whether the install prompt on exit is enabled; a new instance starts enabled.
 */
package com.bykv.vk.openvk.core.settings;

public class SdkSettings {
    private boolean mExitInstallEnabled = true;

    public boolean isExitInstallEnabled() {
        return mExitInstallEnabled;
    }

    public void setExitInstallEnabled(boolean exitInstallEnabled) {
        mExitInstallEnabled = exitInstallEnabled;
    }
}
