/*
 * Builds a dialog without a title bar, entirely in code. It stacks, top to bottom, a title line
 * read from the built share entity, four targets (WeChat session and timeline, QQ friend and
 * QZone) and a cancel line, each a centred TextView. A target click dismisses the dialog, then
 * calls listener.onShare with that platform and feature. The cancel line dismisses and calls
 * listener.onCancel. Back or an outside touch instead cancels the dialog, which runs the onCancel
 * runnable and not listener.onCancel.
 */
package com.soldalin.xxkz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.platform.Platform;

/**
 * The share targets, one choice each, and a cancel control. Back or a touch outside cancels
 * through the runnable given to show.
 */
public class ShareDialog extends Dialog {

    public interface ShareDialogListener {
        void onShare(Platform platform, Platform.PlatformFeature feature);

        void onCancel();
    }

    private ShareDialog(Activity activity) {
        super(activity);
    }

    public static ShareDialog show(Activity activity, ShareEntityBuilder builder, ShareDialogListener listener, Runnable onCancel) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The title line gets a null click listener, so tapping it runs nothing.
        dialog.addChoice(content, builder.build().getTitle(), null);
        dialog.addTarget(content, listener, Platform.WEIXIN, Platform.PlatformFeature.WX_SESSION);
        dialog.addTarget(content, listener, Platform.WEIXIN, Platform.PlatformFeature.WX_TIMELINE);
        dialog.addTarget(content, listener, Platform.QQ, Platform.PlatformFeature.QQ_FRIEND);
        dialog.addTarget(content, listener, Platform.QQ, Platform.PlatformFeature.QQ_QZONE);
        // dismiss does not fire the OnCancelListener, so this path reports only through
        // listener.onCancel.
        dialog.addChoice(content, "取消", v -> {
            dialog.dismiss();
            listener.onCancel();
        });
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        // Fires only for back or an outside touch, which cancel the dialog rather than dismiss it.
        dialog.setOnCancelListener(d -> onCancel.run());
        dialog.show();
        return dialog;
    }

    /**
     * The label shown is feature.getLabel, and the click dismisses before onShare runs.
     */
    private void addTarget(LinearLayout content, ShareDialogListener listener, Platform platform, Platform.PlatformFeature feature) {
        addChoice(content, feature.getLabel(), v -> {
            dismiss();
            listener.onShare(platform, feature);
        });
    }

    private void addChoice(LinearLayout content, String text, View.OnClickListener onClick) {
        TextView choice = new TextView(getContext());
        choice.setText(text);
        choice.setGravity(Gravity.CENTER);
        choice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14 dp in pixels, truncated: density 2.0 gives 28 px and density 1.5 gives 21 px on each
        // side.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        choice.setPadding(padding, padding, padding, padding);
        choice.setOnClickListener(onClick);
        content.addView(choice, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
