package com.jaltanex.angela.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanex.angela.R;

/**
 * Shows a web page inside the app: the "webURL" extra is loaded in a WebView under the "webTITLE"
 * extra, or under the app name when no title is passed.
 */
public class WebLinkActivity extends RazrActivity {

    public WebView webView;
    public TextView titleText;
    public ImageView backArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);
        titleText = (TextView) findViewById(R.id.tv_web_title);
        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        webView = (WebView) findViewById(R.id.webView);

        String webTitle = getIntent().getStringExtra("webTITLE");
        // A null or empty title falls back to the app name.
        titleText.setText(webTitle != null && webTitle.length() > 0 ? webTitle : getString(R.string.app_name));

        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed on the page open in this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String webUrl = getIntent().getStringExtra("webURL");
        // With no URL, or an empty one, the WebView stays blank.
        if (webUrl != null && webUrl.length() > 0) {
            webView.loadUrl(webUrl);
        }

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow goes through onBackPressed, so it also steps back through the pages
                // visited.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited in the WebView before leaving the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
