/*
 * Collects the client's name parts on a registration screen and keeps them in static fields on
 * AppController between visits. onCreate reads the "fromSelfieFlag" extra into fromSelfie. That
 * flag chooses the toolbar settings and decides whether back presses are honoured. The next button
 * is wired to a ClickRouter with code 23. onResume refills every field from AppController each
 * time the screen comes to the front, so typed text not stored there is replaced.
 */
package com.landadex.wallet.ui.registration;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.adapter.ClickRouter;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;
import ui.widget.MessageHelper;

/**
 * The class is used to collect the client's name
 */

public class RegClientNameActivity extends ScreenGuardActivity {
    public static final int DEFAULT_CODE = 0;
    public RegClientNameActivity activity;

    public EditTextRegular fullNameArabicField, firstNameField, fatherNameField, grandFatherNameField, familyNameField;
    public long lastClickTime = 0L;

    public boolean fromSelfie;
    public MessageHelper messageHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_client_name);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        // Defaults to false when the extra is absent, so a plain launch behaves like a normal step
        // with back navigation.
        fromSelfie = getIntent().getBooleanExtra("fromSelfieFlag", false);
        if (v() != null) {
            v().t("");
            if (fromSelfie) {
                v().n(false);
                v().q(false);
            } else {
                v().n(true);
                v().q(true);
            }
        }
        activity = this;
        messageHelper = new MessageHelper(activity);
        fullNameArabicField = findViewById(R.id.etxt_full_name_ar);
        firstNameField = findViewById(R.id.etxt_first_name);
        fatherNameField = findViewById(R.id.etxt_father_name);
        grandFatherNameField = findViewById(R.id.etxt_grand_father_name);
        familyNameField = findViewById(R.id.etxt_family_name);
        ((Button) findViewById(R.id.btn_next)).setOnClickListener(new ClickRouter(23, this));
        // The Arabic full-name field is shown only when the stored "prefLanguage" value is 1. Any
        // other value hides it with GONE, so it takes no space in the layout.
        if (Prefs.getInt2(activity, "prefLanguage") == 1) {
            fullNameArabicField.setVisibility(View.VISIBLE);
        } else {
            fullNameArabicField.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // When the screen was reached from the selfie step, the system back key does nothing and
        // the user stays on this screen.
        if (!fromSelfie) {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        firstNameField.setText(AppController.firstName);
        fatherNameField.setText(AppController.fatherName);
        grandFatherNameField.setText(AppController.grandFatherName);
        familyNameField.setText(AppController.familyName);
        fullNameArabicField.setText(AppController.arFullName);
    }
}
