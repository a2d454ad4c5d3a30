// Stand-in for the GDT ad SDK (an ad service that cannot be had here), written from its caller.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The look of every placeholder ad: one solid blue box with the word 广告 in white.
 */
public class AdPlaceholder {

    public static TextView create(Context context, int minHeightDp) {
        return style(new TextView(context), minHeightDp);
    }

    public static <T extends TextView> T style(T view, int minHeightDp) {
        float density = view.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFF2D6CDF);
        view.setPadding(padding, padding, padding, padding);
        view.setMinHeight((int) (minHeightDp * density));
        return view;
    }
}
