/*
 * The same screen guard as ScreenGuardActivity, but without the connectivity receiver. On creation
 * it becomes AppController.currentActivity, validates six preference keys through PrefCrypto,
 * calls scheduleBalanceRefresh and sets FLAG_SECURE. The screen-off receiver is registered on the
 * first onStart and unregistered in onDestroy. A screen-off opens a fresh MainActivity or closes
 * the task, depending on AppController.pinEnabled, which onResume sets true and onPause sets
 * false. onPause, onResume, onStart, onStop, onDestroy and onUserInteraction are final here, so
 * subclasses cannot override them.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.MainActivity;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import core.PrefCrypto;
import app.ui.BaseActivity;

public class SimpleScreenGuardActivity extends BaseActivity {

    /**
     * Set on the first onStart and never cleared, so the receiver is registered once per instance.
     */
    private boolean screenOffReceiverRegistered = false;

    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                if (action.equalsIgnoreCase(Intent.CATEGORY_HOME)) {
                    AppController.scheduleBalanceRefresh();
                } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    // A resumed guarded screen sends the user to MainActivity in a new, cleared
                    // task. Otherwise the whole task affinity closes and the refresh is cancelled.
                    if (AppController.pinEnabled) {
                        AppController.currentActivity.startActivity(
                                new Intent(AppController.currentActivity, MainActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        AppController.currentActivity.finish();
                    } else {
                        SimpleScreenGuardActivity.this.finishAffinity();
                        AppController.cancelBalanceRefresh();
                    }
                } else if (action.equalsIgnoreCase(Intent.ACTION_DIAL)
                        || action.equalsIgnoreCase(Intent.ACTION_CALL)) {
                    AppController.scheduleBalanceRefresh();
                }
            }
            screenOffReceiver.clearAbortBroadcast();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites any earlier value, so the receiver acts on the most recently created screen
        // that set it.
        AppController.currentActivity = SimpleScreenGuardActivity.this;

        // If one key throws, the error is logged and the remaining keys are skipped.
        try {
            PrefCrypto.validateKey("prefSecretKey");
            PrefCrypto.validateKey("prefAccessToken");
            PrefCrypto.validateKey("PrefSalt");
            PrefCrypto.validateKey("PrefCardPrivateKey");
            PrefCrypto.validateKey("prefActiveAcctNum");
            PrefCrypto.validateKey("PrefEncryptedUsername");
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        AppController.scheduleBalanceRefresh();
        // FLAG_SECURE: keeps the window content out of screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppController.scheduleBalanceRefresh();
        // Cleared on pause, so a screen-off in the background takes the close-the-task branch.
        AppController.pinEnabled = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppController.scheduleBalanceRefresh();
        AppController.pinEnabled = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Relies on the registration in onStart, the only place this receiver is registered.
        unregisterReceiver(screenOffReceiver);
        AppController.cancelBalanceRefresh();
    }

    /**
     * Only the first onStart registers the receiver; unregistration happens once, in onDestroy.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (screenOffReceiverRegistered) {
            return;
        }
        screenOffReceiverRegistered = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CALL);
        intentFilter.addAction(Intent.ACTION_ANSWER);
        // Only this one receiver is registered here; there is no network handling in this class.
        registerReceiver(screenOffReceiver, intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onUserInteraction() {
        // Each user interaction calls scheduleBalanceRefresh.
        AppController.scheduleBalanceRefresh();
    }
}
