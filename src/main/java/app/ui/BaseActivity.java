package app.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.auth2.AppUtils;

/**
 * The base of the app's screens: each one opens in the language the user picked (pref
 * prefLanguage, 1 = Arabic).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyLanguage(this, false);
        super.onCreate(savedInstanceState);
    }
}
