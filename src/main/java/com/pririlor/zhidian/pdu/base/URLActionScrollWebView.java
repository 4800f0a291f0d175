package com.pririlor.zhidian.pdu.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * The web page view of the webview unit: a URLActionWebView that also hands a download link to
 * the system and then reports downFinish, since such a link never finishes as a page.
 */
public class URLActionScrollWebView extends URLActionWebView {

    public URLActionScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            if (loadListener instanceof LoadListener) ((LoadListener) loadListener).downFinish();
        });
    }

    public interface LoadListener extends URLActionWebView.LoadListener {
        void downFinish();
    }
}
