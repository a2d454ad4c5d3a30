/*
 * Collects a style and a title for BaseActivity.createView, which calls build once and adds the
 * result above the content. build makes one centred 18 sp TextView with the style's colours and
 * height. It keeps a reference, so a later title call updates the view already on screen; this is
 * how WebActivity shows a page title once it arrives. A second build makes a new view, and only
 * that newest one is updated afterwards.
 */
package com.soldalin.xxkz.ui.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's header: a title bar in a style. A screen that configures neither gets no header.
 */
public class HeaderBuilder {

    private final Context context;
    private HeaderStyle style;
    private CharSequence title;
    private TextView titleView;

    public HeaderBuilder(Context context) {
        this.context = context;
    }

    public HeaderBuilder style(HeaderStyle style) {
        this.style = style;
        return this;
    }

    public HeaderBuilder title(int titleRes) {
        return title(context.getString(titleRes));
    }

    /**
     * Also retitles a header already built.
     */
    public HeaderBuilder title(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * The header view, or null when nothing was configured.
     */
    public View build() {
        // A style or a title alone is enough for a header; with only a title, defaultStyle's
        // colours and height apply.
        if (style == null && title == null) {
            return null;
        }
        HeaderStyle headerStyle = style != null ? style : HeaderStyle.defaultStyle();
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setBackgroundColor(context.getResources().getColor(headerStyle.backgroundColor));
        titleView.setTextColor(context.getResources().getColor(headerStyle.textColor));
        titleView.setText(title);
        // 48 dp at density 3.0 gives 144 px; the cast drops any fraction.
        int height = (int) (headerStyle.heightDp * context.getResources().getDisplayMetrics().density);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return titleView;
    }
}
