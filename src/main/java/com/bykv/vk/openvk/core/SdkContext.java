package com.bykv.vk.openvk.core;

import com.bykv.vk.openvk.core.settings.SdkSettings;

/**
 * Holds the settings the SDK runs with; null until some are given.
 */
public class SdkContext {
    private static volatile SdkSettings sSettings;

    public static SdkSettings getSettings() {
        return sSettings;
    }

    public static void setSettings(SdkSettings settings) {
        sSettings = settings;
    }
}
