/*
 * Mutable settings object that the app builds and stores in AdConfigManager; platform entries are
 * filled by chained putPlatformConfig calls.
 */
package com.soldalin.ad.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the ad layer: the ad group named in event logs, the process the ads run in, whether
 * a splash is embedded in the app's own container, and each platform's app id.
 */
public class AdConfig {

    public String adg;
    public String processName;
    public boolean embedMode = true;
    private final Map<String, PlatformConfig> platformConfigs = new HashMap<>();

    public AdConfig putPlatformConfig(String platform, String appId) {
        PlatformConfig config = new PlatformConfig();
        config.appId = appId;
        // A second call for the same platform replaces its app id, and getPlatformConfig returns
        // null for a platform that was never put.
        platformConfigs.put(platform, config);
        return this;
    }

    public PlatformConfig getPlatformConfig(String platform) {
        return platformConfigs.get(platform);
    }

    public static class PlatformConfig {
        public String appId;
    }
}
