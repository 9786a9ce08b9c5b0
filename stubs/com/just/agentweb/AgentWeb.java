/*
 * Stand-in for AgentWeb (not served here): a real WebView put into the parent under a progress bar
 * of the given colour. The builder, settings, interface holder and JS entrance are this one object.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AgentWeb {
    private final WebView webView;
    private final ProgressBar indicator;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;

    private AgentWeb(Activity activity) {
        webView = new WebView(activity);
        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    }

    public static AgentWeb with(Activity activity) {
        return new AgentWeb(activity);
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    /**
     * This sets only the bar's colour: nothing here moves its progress as a page loads, unlike
     * AgentWeb's default indicator, which follows loading.
     */
    public AgentWeb useDefaultIndicator(int color) {
        indicator.setProgressTintList(ColorStateList.valueOf(color));
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        return this;
    }

    public AgentWeb setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
        return this;
    }

    public AgentWeb createAgentWeb() {
        return this;
    }

    public AgentWeb go(String url) {
        parent.addView(webView, layoutParams);
        parent.addView(indicator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        webView.loadUrl(url);
        return this;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public AgentWeb addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
        return this;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    /** Runs the script in the page, on the main thread whatever thread calls it. */
    public void quickCallJs(String script) {
        // The whole argument runs as script, whereas AgentWeb's quickCallJs takes a JavaScript
        // function name and calls that function.
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(script, null));
    }
}
