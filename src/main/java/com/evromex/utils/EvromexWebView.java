package com.evromex.utils;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evromex.rumblestars.SmashActivity;

/**
 * One WebView laid over the game at a rectangle of the activity's window. Built in SmashActivity's
 * constructor, before the activity has a context, so the view itself is only made by initWebView.
 * Every method must run on the UI thread; all but initWebView do nothing until it has run.
 */
public class EvromexWebView {

    private final SmashActivity activity;
    private WebView webView;

    public EvromexWebView(SmashActivity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return webView != null;
    }

    /**
     * Makes the view and adds it, hidden, to the activity's content. A second call while a view
     * exists does nothing.
     */
    public void initWebView() {
        if (webView != null) {
            return;
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view rather than in the browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setVisibility(View.GONE);
        activity.addContentView(webView, new FrameLayout.LayoutParams(0, 0));
    }

    public void loadURL(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Shows the view at (x, y) with the given size, in window pixels. With clear the page is drawn
     * over a transparent background, so the game shows through; otherwise over white.
     */
    public void createWindow(int x, int y, int width, int height, boolean clear) {
        if (webView == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
        params.leftMargin = x;
        params.topMargin = y;
        webView.setLayoutParams(params);
        webView.setBackgroundColor(clear ? Color.TRANSPARENT : Color.WHITE);
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();
    }

    /**
     * Hides the view but keeps it and its page, so a later createWindow shows it again.
     */
    public void hide() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the view from the window and frees it; initWebView may make a new one.
     */
    public void destroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }
}
