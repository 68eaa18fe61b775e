package com.bykv.vk.openvk.downloadnew.downlib;

/**
 * The one entry to the download library bundled with the SDK.
 */
public class DownloadLibManager {
    // The version of the bundled download library (com.ss.android.downloadlib).
    private static final String DOWNLOAD_LIB_VERSION = "1.0.0";
    private static final DownloadLibManager INSTANCE = new DownloadLibManager();

    public static DownloadLibManager getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return DOWNLOAD_LIB_VERSION;
    }
}
