/*
 * Shows its WebIntentParams extra's URL in a WebView with JavaScript on, keeping links inside;
 * without the extra it stays blank.
 */
package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oms.mmc.web.WebIntentParams;

/**
 * Stand-in for the maker's web activity: a WebView showing the URL of the params it is started
 * with.
 */
public class WebBrowserActivity extends Activity {

    public static final String EXTRA_PARAMS = "web_intent_params";

    public static void start(Context context, WebIntentParams params) {
        Intent intent = new Intent(context, WebBrowserActivity.class).putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        WebIntentParams params = (WebIntentParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        if (params != null) {
            webView.loadUrl(params.getUrl());
        }
    }
}
