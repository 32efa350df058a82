/*
 * Does all its work once in onCreate: it inflates the layout, turns on JavaScript for the WebView
 * and loads the address taken from the starting intent.
 */
package com.cydedor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.atc.R;

/**
 * Shows the page at the "URL" extra in a WebView.
 */
public class ActivityOpenBrowser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_browser);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load followed links itself rather than passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
