/*
 * Shows the privacy policy from a bundled asset in a WebView. The user can continue to the
 * birthday step only after ticking the agree box; otherwise an alert asks them to agree first.
 */
package com.landadex.wallet.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

public class RegPrivacyPolicyActivity extends ScreenGuardActivity implements View.OnClickListener {
    public RegPrivacyPolicyActivity activity;
    public WebView webView;
    public CheckBox agreeCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_privacy_policy);
        AppUtils.applyWindowSettings(this,false);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activity = this;
        webView = findViewById(R.id.webview_privacy);
        // Sets UTF-8 as the fallback encoding for the local policy page.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The asset file name comes from a string resource, so it can differ by locale.
        webView.loadUrl("file:///android_asset/" + getString(R.string.terms_attention));

        agreeCheckBox = findViewById(R.id.cbxAgreeP);
        Button nextButton = findViewById(R.id.btn_next);
        TextView agreeTxt = findViewById(R.id.txtAgreeP);
        agreeTxt.setText(getString(R.string.agree_to_privacy_policy));
        nextButton.setText(getString(R.string.next));
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                // The agree checkbox is read only when next is tapped; it has no listener of its
                // own.
                if (agreeCheckBox.isChecked()) {
                    Intent addressIntent = new Intent(activity, RegBirthdayActivity.class);
                    // With CLEAR_TOP, an existing RegBirthdayActivity in the back stack is brought
                    // forward and the activities above it are closed.
                    addressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(addressIntent);
                } else {
                    AppUtils.showAlert(activity, getString(R.string.toast_error_agree_policy));
                }
                break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
