/*
 * Holds per-platform app credentials in a static registry. A caller builds a config with chained
 * setters and registers it under its Platform, and clients such as QqShare read it back with get.
 * Registering twice replaces the earlier config, and get returns null for a platform never
 * registered.
 */
package com.soldalin.socialshare.platform;

import java.util.EnumMap;

public class PlatformConfig {

    private String appId;
    private String secret;
    private String redirect;
    private String scheme;

    private static EnumMap<Platform, PlatformConfig> REGISTRY = new EnumMap<>(Platform.class);

    public PlatformConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PlatformConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public PlatformConfig setRedirect(String redirect) {
        this.redirect = redirect;
        return this;
    }

    public PlatformConfig setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getRedirect() {
        return redirect;
    }

    public static void register(Platform platform, PlatformConfig config) {
        REGISTRY.put(platform, config);
    }

    public static PlatformConfig get(Platform platform) {
        return REGISTRY.get(platform);
    }
}
