package com.landadex.wallet.ui.aboutMahfzte;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

/**
 * An information page of the services menu shown from the app's bundled pages: contact us (1402)
 * or about us (1401), each in the current language.
 */
public class WebViewActivity extends ScreenGuardActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("serviceName");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        int serviceCode = getIntent().getIntExtra("serviceCode", 1401);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The page names come from string resources, so each language loads its own page.
        int page = serviceCode == 1402 ? R.string.contact_us_address : R.string.about_us;
        webView.loadUrl("file:///android_asset/" + getString(page));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
