/*
 * Shows one web page in a WebView. setupContent runs from onCreate once the layout is set. It
 * first checks for a network, then reads the URL from the "WebviewActivity_url_key" intent extra
 * and loads it with JavaScript enabled, keeping a progress indicator up until the page finishes.
 * If there is no network, or the extra is missing or empty, an alert is shown and nothing loads.
 */
package com.veltalia.stashdealvendor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltalia.stashdealvendor.R;
import com.veltalia.stashdealvendor.application.MyApplication;
import com.veltalia.stashdealvendor.utils.Utils;

public class WebviewActivity extends AbstractActivity {

    private void loadPage(String _url){
        WebView webView = this.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        showProgress();
        // The client is set before loadUrl, so the finish callback is already in place for this
        // load; onPageFinished then hides the indicator shown just above.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgress();
            }
        });
        webView.loadUrl(_url);

    }

    @Override
    protected void setupContent() {
        boolean hasNetwork = Utils.isNetworkAvailable(this);
        if (!hasNetwork) {
            showDialog("Alert", "Network not available", true);
        } else {
            if (getIntent() != null && getIntent().hasExtra("WebviewActivity_url_key") && !TextUtils.isEmpty(getIntent().getStringExtra("WebviewActivity_url_key"))) {
                loadPage(getIntent().getStringExtra("WebviewActivity_url_key"));
            } else {
                showDialog("Alert", "Invalid web URL", true);
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        MyApplication.hideProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupContent();
    }

}
