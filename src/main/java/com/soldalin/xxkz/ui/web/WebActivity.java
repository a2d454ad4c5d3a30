/*
 * Shows one url in a WebView. build packs a WebUrlBuilder into extras under "url" and "showTitle",
 * and handleIntent reads them back before the view is created. configHeader adds a styled header
 * only when showTitle is true, and the WebChromeClient pushes each page title into that header as
 * it arrives. JavaScript is enabled.
 */
package com.soldalin.xxkz.ui.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldalin.xxkz.model.WebUrlBuilder;
import com.soldalin.xxkz.ui.base.BaseActivity;
import com.soldalin.xxkz.ui.header.HeaderBuilder;
import com.soldalin.xxkz.ui.header.HeaderStyle;
import com.soldalin.xxkz.util.BundleBuilder;

/**
 * A web page, under a header with the page's title unless showTitle is false.
 */
public class WebActivity extends BaseActivity {

    private String url;
    private boolean showTitle;
    private HeaderBuilder header;
    private WebView webView;

    public static Bundle build(WebUrlBuilder builder) {
        Bundle bundle = BundleBuilder.withString("url", builder.url).build();
        bundle.putBoolean("showTitle", builder.showTitle);
        return bundle;
    }

    @Override
    public void handleIntent(Bundle bundle) {
        url = bundle.getString("url");
        // A missing key defaults to true, the same default WebUrlBuilder uses.
        showTitle = bundle.getBoolean("showTitle", true);
    }

    @Override
    protected void configHeader(HeaderBuilder headerBuilder) {
        if (showTitle) {
            // Style without a title, so the header first shows empty text until onReceivedTitle
            // fills it.
            header = headerBuilder.style(HeaderStyle.defaultStyle());
        }
    }

    @Override
    protected View createContentView(ViewGroup parentView, LayoutInflater inflater) {
        webView = new WebView(this);
        return webView;
    }

    @Override
    protected void initView(Bundle savedInstanceState, View view) {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // header stays null when showTitle is false, so titles are then ignored.
                if (header != null) {
                    header.title(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // webView is set in createContentView during onCreate, so it is non-null here whenever
        // onCreate got that far.
        webView.destroy();
        super.onDestroy();
    }
}
