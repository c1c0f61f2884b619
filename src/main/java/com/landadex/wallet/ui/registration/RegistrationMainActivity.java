package com.landadex.wallet.ui.registration;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import adapter.ExtraClickHandler;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

/**
 * First registration screen: tells the user what the registration needs and starts it; the
 * register button clears what an earlier registration or login left and opens the privacy step.
 */
public class RegistrationMainActivity extends ScreenGuardActivity {
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t(getString(R.string.registration));
            v().n(true);
            v().q(true);
        }
        Button registerButton = findViewById(R.id.btn_register);
        // Any ExtraClickHandler id without its own case is the register button.
        registerButton.setOnClickListener(new ExtraClickHandler(29, this));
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
