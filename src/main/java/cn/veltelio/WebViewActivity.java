/*
 * Displays the url extra put by ActivityLauncher in a WebView that fills the whole activity.
 */
package cn.veltelio;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the url that ActivityLauncher passes.
 */
public class WebViewActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code, so the activity needs no layout resource.
        WebView webView = new WebView(this);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
