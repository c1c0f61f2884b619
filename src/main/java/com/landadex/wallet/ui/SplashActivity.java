package com.landadex.wallet.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.h1_2;

import com.landadex.wallet.R;

import androidx.appcompat.app.AppCompatActivity;

import app.auth2.AppUtils;
import app.auth2.Prefs;

import app.ui.dispatch.AgentChoiceCallback;

import ui.widget.MessageHelper;

/**
 * Asks for SMS permission first, then notification permission, and only then moves on. Each denial
 * shows a message but does not stop the flow.
 */
public class SplashActivity extends AppCompatActivity {

    public MessageHelper permissionHelper;
    public static AgentChoiceCallback splashHelper;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        splashHelper = new AgentChoiceCallback(8, this);

        AppUtils.applyScreenFlags(SplashActivity.this, false);

        Prefs.putBoolean2(SplashActivity.this, "btnClicked", false);
        Prefs.putBoolean2(SplashActivity.this, "PrefIsMainActivity", true);

        permissionHelper = new MessageHelper(this);

        // If the request is not flagged for a rationale, the system prompt is shown and the result
        // arrives in onRequestPermissionsResult with code 30.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 30);
            } else {
                checkNotificationPermission();
                permissionHelper.show(getString(R.string.toast_error_sms_permission));
            }
        } else {
            checkNotificationPermission();
        }

    }

    public final void checkNotificationPermission() {
        // Notification permission is only requested at runtime on API level 33 and later. Older
        // levels go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 50);
                    // The return waits for the code 50 result. Without it, proceedToMain would run
                    // twice.
                    return;
                } else {
                    permissionHelper.show(getString(R.string.toast_error_notification_permission));
                }
            }
        }
        proceedToMain();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 30) {
            // An empty result array, as happens when the request is cancelled, is treated as a
            // denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permissionHelper.show(getString(R.string.toast_error_sms_permission));
            }
            checkNotificationPermission();
        } else if (requestCode == 50) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permissionHelper.show(getString(R.string.toast_error_notification_permission));
            }
            proceedToMain();
        }
    }

    public final void proceedToMain() {
        // The 100 ms delay lets the splash layout draw before the next step runs.
        new Handler().postDelayed(new h1_2(4, SplashActivity.this), 100L);
    }
}
