/*
 * Holds colour resource ids, not colour values; HeaderBuilder resolves them through
 * Resources.getColor. The fields are package-private, so only this package reads them.
 * defaultStyle returns a new instance on each call.
 */
package com.soldalin.xxkz.ui.header;

import com.soldalin.xxkz.R;

/**
 * Colours (resources) and height of a screen's header.
 */
public class HeaderStyle {

    final int backgroundColor;
    final int textColor;
    final int heightDp;

    private HeaderStyle(int backgroundColor, int textColor, int heightDp) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.heightDp = heightDp;
    }

    public static HeaderStyle defaultStyle() {
        return new HeaderStyle(R.color.header_background, R.color.header_text, 48);
    }
}
