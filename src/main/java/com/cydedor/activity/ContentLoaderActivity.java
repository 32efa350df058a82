/*
 * Content viewer that does everything once in onCreate: it blocks screenshots of its window, sets
 * the heading text, and opens the address in a WebView with JavaScript and built-in zoom turned
 * on.
 */
package com.cydedor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.atc.R;

/**
 * Shows the content at the "Content_Url" extra in a WebView, titled with "Content_Name".
 */
public class ContentLoaderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings; it is set before
        // the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_content_loader);

        ((TextView) findViewById(R.id.tvContentName)).setText(getIntent().getStringExtra("Content_Name"));

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient());
        // Only spaces are percent-encoded, so "a b.pdf" loads as "a%20b.pdf" and other characters
        // pass unchanged; the Content_Url extra must be present, because replaceAll on null throws
        // NullPointerException.
        webView.loadUrl(getIntent().getStringExtra("Content_Url").replaceAll(" ", "%20"));
    }
}
