/*
 * Made through create, optionally adjusted with setShowTitle, then packed into extras by
 * WebActivity.build. showTitle is true unless turned off, and url is fixed once created.
 */
package com.soldalin.xxkz.model;

/**
 * A page for WebActivity: its url and whether a titled header shows above it.
 */
public class WebUrlBuilder {

    public final String url;
    public boolean showTitle = true;

    private WebUrlBuilder(String url) {
        this.url = url;
    }

    public static WebUrlBuilder create(String url) {
        return new WebUrlBuilder(url);
    }

    public WebUrlBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }
}
