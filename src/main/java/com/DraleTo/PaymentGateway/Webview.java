/*
 * Hosts the page given in the "url" extra with JavaScript enabled, and checks every page start
 * against the return URL. When a navigation begins there, loading stops and the "map", "amount"
 * and "tranid" extras are repackaged for RechargeStatus, which replaces this screen. The toolbar's
 * back arrow finishes the screen without reporting anything.
 */
package com.DraleTo.PaymentGateway;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.PayUmoneyPaymentGateway.RechargeStatus;
import com.DraleTo.R;

import java.util.HashMap;

/**
 * The Atom payment page opened by PaymentGateway.sendAtom. When the page reaches the return URL
 * that sendAtom gave the gateway, the payment status screen takes over.
 */
public class Webview extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Built from the raw domainName resource plus the return path, the same value that
        // AppController.setDomain stores in pg_Return. The match below checks only the prefix, so
        // a return URL with a query string still matches.
        final String returnUrl = getString(R.string.domainName) + "/api/pg_return.aspx";
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked when the page starts rather than when it finishes, so the return page
                // itself is never loaded or shown.
                if (url.startsWith(returnUrl)) {
                    view.stopLoading();
                    showStatus();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void showStatus() {
        // The "map" extra must be present. Any of mobile, optr, circle or type missing from it
        // becomes a null value in the new map.
        HashMap<String, String> pgMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        HashMap<String, String> map = new HashMap<>();
        // The mobile key is renamed to mobileno for RechargeStatus, and the other keys keep their
        // names.
        map.put("mobileno", pgMap.get("mobile"));
        map.put("optr", pgMap.get("optr"));
        map.put("circle", pgMap.get("circle"));
        map.put("type", pgMap.get("type"));
        Intent intent = new Intent(this, RechargeStatus.class);
        intent.putExtra("map", map);
        // The amount extra arrives as a string and is passed on as a double, e.g. "100.50" becomes
        // 100.5. A non-numeric string throws NumberFormatException.
        intent.putExtra("amount", Double.parseDouble(getIntent().getStringExtra("amount")));
        intent.putExtra("transaction_id", getIntent().getStringExtra("tranid"));
        startActivity(intent);
        // Finishing removes the payment page, so going back from the status screen does not return
        // to it.
        finish();
    }
}
