/*
 * Sends http and https links to the WebView's own loading, and passes any other scheme to Pdu's
 * command runner instead of loading it. Page start and finish callbacks are forwarded to one
 * optional listener.
 */
package com.pririlor.zhidian.pdu.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.liantigou.pdu.Pdu;

/**
 * A WebView that opens http(s) links itself and runs any other link (openUnit://...) as a Pdu
 * command. Page start and finish go to the LoadListener.
 */
public class URLActionWebView extends WebView {

    /**
     * Protected so URLActionScrollWebView can report its extra downFinish event through the same
     * listener.
     */
    protected LoadListener loadListener;

    public URLActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript and DOM storage are turned on for every page this view shows.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself.
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                // The link is handed to Pdu as a command; returning true stops the WebView from
                // loading it.
                Pdu.cmd.run(getContext(), url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // There is no listener until setLoadListener is called, so the events are dropped
                // before then.
                if (loadListener != null) loadListener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadListener != null) loadListener.onPageFinished(view, url);
            }
        });
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface LoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }
}
