/*
 * Asks for a parental activation code. Once a non-empty code is entered, it shows a loading
 * overlay for one second and then opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP. This class only
 * trims the code and tests it for emptiness; it does not store it or send it anywhere. Taps on
 * next are debounced through lastClickTime.
 */
package com.landadex.wallet.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.utils.ButtonRegular;
import com.landadex.wallet.utils.EditTextRegular;

import ui.widget.MessageHelper;

public class MinorActivationCodeActivity extends ScreenGuardActivity implements View.OnClickListener {

    public EditTextRegular activationCodeInput;
    public MinorActivationCodeActivity activity;
    public MessageHelper toaster;
    public FrameLayout loadingLayout;

    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minor_activation_code);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().t("");
            getSupportActionBar().n(true);
            getSupportActionBar().q(true);
        }
        activity = this;
        toaster = new MessageHelper(this);

        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        activationCodeInput = (EditTextRegular) findViewById(R.id.txt_client_activation_code);


        ButtonRegular next = (ButtonRegular) findViewById(R.id.btn_next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // The text is trimmed, so input made only of spaces counts as empty and shows the
            // enter-code error.
            String code = activationCodeInput.getTextConvert().toString().trim();

            if (TextUtils.isEmpty(code)) {
                toaster.showError(getString(R.string.enter_parental_code));
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                // new Handler() binds to the current thread's looper, which is the main thread
                // here. That lets the runnable hide the overlay and start the next activity after
                // 1000 ms.
                new Handler().postDelayed(
                        () -> {
                            loadingLayout.setVisibility(View.GONE);
                            // CLEAR_TOP finishes any activities above an existing MainActivity in
                            // the task instead of stacking another instance on top.
                            startActivity(new Intent(MinorActivationCodeActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }, 1000);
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
