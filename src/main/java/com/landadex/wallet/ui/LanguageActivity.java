/*
 * Lets the user pick the app language before logging in or registering, and keeps the choice in
 * the prefLanguage preference. onCreate labels the language button from the stored value and wires
 * up the three buttons. Language changes arrive as messages whose arg1 holds a button id;
 * messageHandler stores the new value and reapplies the language.
 */
package com.landadex.wallet.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;

import com.landadex.wallet.R;

import app.auth2.AppUtils;
import app.auth2.Prefs;

import adapter.ExtraClickHandler;

import app.adapter.ClickRouter;

import app.clicks.ClickAction;

import app.base.ScreenGuardActivity;

public class LanguageActivity extends ScreenGuardActivity {
    public static final int DEFAULT_CODE = 0;
    public LanguageActivity activity;
    public Button loginButton;
    public Button registerButton;
    public Button languageButton;
    public static final int DEFAULT_LANGUAGE_INDEX = 0;
    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        activity = this;
        loginButton = findViewById(R.id.login_button);
        registerButton = findViewById(R.id.register_button);
        languageButton = findViewById(R.id.btnLanguage);
        // A stored value of 0 shows lang_english on the button; any other value shows lang_arabic.
        if (Prefs.getInt2(activity, "prefLanguage") == DEFAULT_LANGUAGE_INDEX) {
            languageButton.setText(R.string.lang_english);
        } else {
            languageButton.setText(R.string.lang_arabic);
        }

        loginButton.setOnClickListener(new ExtraClickHandler(5, this));
        registerButton.setOnClickListener(new ClickAction(6, this));
        languageButton.setOnClickListener(new ClickRouter(7, this));
    }

    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message inputMessage) {
            Message completeMessage = obtainMessage();
            // btnOk stores 0 and btnCancel stores 1, the same values that onCreate tests. Any
            // other id changes nothing.
            switch (inputMessage.arg1) {
                case R.id.btnOk:
                    Prefs.putInt2(0, activity, "prefLanguage");
                    AppUtils.applyLanguage(activity, true);
                    break;
                case R.id.btnCancel:
                    Prefs.putInt2(1, activity, "prefLanguage");
                    AppUtils.applyLanguage(activity, true);
                    break;
            }
        }
    };

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the activities below this one in the task, so back does not
        // return to an earlier screen.
        finishAffinity();
    }
}
