/*
 * A small mutable holder that BaseActivity creates fresh in each onCreate. Style starts as
 * DEFAULT, and only FULLSCREEN changes the window. setStyle returns this for chaining.
 */
package com.soldalin.xxkz.ui.base;

/**
 * How a screen shows the status bar, set in BaseActivity.initStatusBar.
 */
public class StatusBarConfig {

    public enum StatusBarStyle {
        DEFAULT,
        FULLSCREEN
    }

    private StatusBarStyle style = StatusBarStyle.DEFAULT;

    public StatusBarConfig setStyle(StatusBarStyle style) {
        this.style = style;
        return this;
    }

    public StatusBarStyle getStyle() {
        return style;
    }
}
