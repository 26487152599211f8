/*
 * Activity that only shows the policy page in a WebView. It keeps no state beyond that view and
 * does no connectivity check of its own.
 */
package brinoria.SpeedMaths;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy policy page in a WebView. The callers open it only when a network is
 * available.
 */
public class Main_Policy extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_policy);
        webView = (WebView) findViewById(R.id.webView2);
        // A plain WebViewClient keeps links the user follows inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.appmaker.example/apps/privacy_policy.html");
    }
}
