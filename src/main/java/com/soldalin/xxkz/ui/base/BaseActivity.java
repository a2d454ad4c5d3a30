/*
 * Gives every screen one fixed creation sequence and shared helpers. onCreate reads the extras and
 * saved state first, then lets the screen set up the status bar and window, and builds the view
 * through createView. Only after setContentView does it call the view and data hooks, so findViews
 * and the later hooks can look views up. The loading dialog is made lazily, reused, and dismissed
 * in onDestroy. clicks ties each listener to the DESTROY lifecycle event through RxLifecycle.
 */
package com.soldalin.xxkz.ui.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.soldalin.xxkz.ui.header.HeaderBuilder;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;

import icepick.Icepick;
import io.reactivex.Observable;

/**
 * The app's screens. onCreate runs the hooks in this order: handleIntent (the intent's extras),
 * the Icepick restore, onPrepare, initStatusBar, createView, findViews, initView, initData,
 * onInitData, initListeners. Each hook does nothing unless a screen overrides it.
 */
public abstract class BaseActivity extends RxActivity {

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // An intent without extras still gets an empty Bundle, so handleIntent never sees null.
        handleIntent(extras != null ? extras : new Bundle());
        // Runs after handleIntent, so restored saved values overwrite what the extras set; on a
        // first start savedInstanceState is null and nothing is restored.
        Icepick.restoreInstanceState(this, savedInstanceState);
        onPrepare(savedInstanceState);
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        // The config starts as DEFAULT, so only a screen that sets FULLSCREEN here gets the
        // fullscreen window flag.
        initStatusBar(statusBarConfig);
        if (statusBarConfig.getStyle() == StatusBarConfig.StatusBarStyle.FULLSCREEN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isTranslucent()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The default createView ignores the parent it is given; setContentView then places the
        // returned view into the content frame.
        View view = createView(findViewById(android.R.id.content), getLayoutInflater());
        setContentView(view);
        // These hooks run after setContentView, so findViewById already works inside them.
        findViews(savedInstanceState, view);
        initView(savedInstanceState, view);
        initData(savedInstanceState);
        onInitData();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    public void handleIntent(Bundle bundle) {
    }

    protected void onPrepare(Bundle bundle) {
    }

    public void initStatusBar(StatusBarConfig config) {
    }

    /**
     * The header that configHeader sets up, above the content of createContentView.
     */
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        HeaderBuilder headerBuilder = new HeaderBuilder(this);
        configHeader(headerBuilder);
        View header = headerBuilder.build();
        // build returns null when configHeader set neither a style nor a title, and then the root
        // holds only the content.
        if (header != null) {
            root.addView(header);
        }
        View content = createContentView(root, inflater);
        if (content != null) {
            // Height 0 with weight 1 makes the content take all the height the header leaves;
            // under a 48 dp header it fills the rest of the screen.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    protected void configHeader(HeaderBuilder headerBuilder) {
    }

    protected View createContentView(ViewGroup parentView, LayoutInflater inflater) {
        // A screen that overrides neither this nor createView gets a root that holds at most a
        // header.
        return null;
    }

    protected void findViews(Bundle savedInstanceState, View rootView) {
    }

    protected void initView(Bundle savedInstanceState, View view) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onInitData() {
    }

    protected void initListeners() {
    }

    /**
     * Clicks on the view of that id, until the screen is destroyed.
     */
    protected Observable<Object> clicks(int id) {
        // The view is looked up when clicks is called, so the id must already be in the layout, as
        // it is from initListeners on.
        View view = findViewById(id);
        return Observable.create(emitter -> {
            // Each click emits the clicked View and replaces any listener set on that view before.
            view.setOnClickListener(emitter::onNext);
            // Disposing, including at DESTROY through bindUntilEvent, clears the listener so the
            // view lets go of the emitter.
            emitter.setCancellable(() -> view.setOnClickListener(null));
        }).compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    protected void showLoadingDialog() {
        // Built once and then reused; it cannot be cancelled by back or an outside touch, so only
        // closeLoadingDialog hides it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        // Calling this while the dialog already shows does nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A translucent screen lets the one below show through.
     */
    public boolean isTranslucent() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so its window is not left attached to a
        // destroyed activity.
        closeLoadingDialog();
        super.onDestroy();
    }
}
