/*
 * Shows a web page whose address comes from the intent's "url" extra, under a titled toolbar with
 * an up button. In onCreate the WebView is set up and the extra is read before loadPage runs, and
 * both are needed for the load. UrlUtils.isAllowedHost filters the initial load, link navigation
 * inside the page and each resource request.
 */
package com.tuya.smart.login.base.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tuya.smart.android.common.utils.TyCommonUtil;
import com.tuya.smart.jsbridge.view.TuyaWebview;
import com.tuya.smart.login.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import unnamed.UrlUtils;
import unnamed.BaseAppActivity;

public class NotReceiveCodeActivity extends BaseAppActivity {
    private Context activity;
    private TuyaWebview webView;
    private String url = "";

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_not_receive);
        activity = this;
        initWebView();
        initToolbar();
        setupTitle();
        readUrlExtra();
        loadPage();
        setupHomeButton();
    }

    private void setupTitle() {
        setTitle(activity.getResources().getString(R.string.ty_not_receive));
    }

    private void setupHomeButton() {
        setDisplayHomeAsUpEnabled();
    }

    @Override
    public String getPageName() {
        return null;
    }

    private void readUrlExtra() {
        // A missing extra leaves url null, which loadPage treats as nothing to load.
        url = getIntent().getStringExtra("url");
    }

    private void initWebView() {
        webView = findViewById(R.id.tuya_browser);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        };

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                String host = Uri.parse(s).getHost();
                //Only allowed hosts may be navigated to
                if(!UrlUtils.isAllowedHost(host)){
                    // Returning true cancels the navigation with no error shown; hosts that pass
                    // fall through to default handling.
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                URL reqUrl = null;
                try {
                    // Resources from hosts that fail the check get a text/plain response with no
                    // body instead of being fetched; a URL that java.net.URL cannot parse is only
                    // logged and then loaded as usual.
                    reqUrl = new URL(url);
                    String host = reqUrl.getHost();
                    if(!UrlUtils.isAllowedHost(host)){
                        return new WebResourceResponse("text/plain", "utf-8", null);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(webView, request);
            }
        });
    }

    public void loadPage() {
        // A null url or a host that fails the check leaves the WebView blank.
        if(url != null && UrlUtils.isAllowedHost(Uri.parse(url).getHost())) {
            HashMap<String, String> headers = new HashMap<>();
            // The app's language goes out as Accept-Language on this first request only; later
            // requests from the page use the WebView's own headers.
            headers.put("Accept-Language", TyCommonUtil.getLang(this));
            webView.loadUrl(url, headers);
        }

    }
}
