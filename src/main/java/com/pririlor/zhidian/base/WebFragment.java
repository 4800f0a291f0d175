/*
 * Shows one IntroBean in a web view. newInstance puts the intro into the arguments. BaseFragment's
 * onViewCreated then calls loadingTarget, which also stores the web view, then initData, which
 * reads the intro back. initView loads the content and initListener keeps the loading view in step
 * with page loads.
 */
package com.pririlor.zhidian.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.IntroBean;
import com.pririlor.zhidian.pdu.base.URLActionWebView;
import com.pririlor.zhidian.widget.loadsir.LoadingCallback;

/**
 * One intro tab: the intro's URL, or its html filled into the c.other.html template, in a web
 * view that shows the loading view until the page has finished.
 */
public class WebFragment extends BaseFragment {
    private IntroBean intro;
    private URLActionWebView webView;

    public static WebFragment newInstance(IntroBean intro) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intro", intro);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_web;
    }

    @Override
    protected View loadingTarget() {
        // The assignment here is the only place webView is set, and initView and initListener
        // depend on it having run first.
        return webView = requireView().findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        intro = (IntroBean) requireArguments().getSerializable("intro");
    }

    @Override
    protected void initView() {
        // Needs loadService to be set, so the layout must contain R.id.webView.
        loadService.showCallback(LoadingCallback.class);
        if (intro.isUrl()) {
            webView.loadUrl(intro.url);
        } else {
            String content = Pdu.dp.get("c.other.html");
            // These are plain text replacements of the placeholders in the template. intro.html,
            // body_content and head must not be null, because String.replace throws on a null
            // argument.
            content = content.replace("{body_content}", intro.html.body_content);
            content = content.replace("{head}", intro.html.head);
            // With a null base URL, WebView uses about:blank as the page's base.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initListener() {
        // Returning true consumes the long click, which stops the WebView's default selection
        // handling.
        webView.setOnLongClickListener(v -> true);
        webView.setLoadListener(new URLActionWebView.LoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadService.showCallback(LoadingCallback.class);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadService.showSuccess();
            }
        });
    }
}
