/*
 * Base activity that guards screens. On creation it becomes AppController.currentActivity,
 * validates six stored preference keys through PrefCrypto, calls scheduleBalanceRefresh and blocks
 * screenshots. scheduleBalanceRefresh is also called on resume, pause and every user interaction.
 * Two receivers are registered on the first onStart and removed in onDestroy. A screen-off
 * broadcast either opens a fresh MainActivity or closes the task, depending on
 * AppController.pinEnabled, which onResume sets true and onPause sets false. When the network is
 * lost, any current screen other than MainActivity is replaced by MainActivity opened on fragment
 * 300.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.MainActivity;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import app.auth2.AppUtils;
import core.PrefCrypto;
import app.ui.BaseActivity;

public class ScreenGuardActivity extends BaseActivity {

    /**
     * Set on the first onStart and never reset, so later starts after onStop skip registration.
     */
    private boolean receiversRegistered = false;

    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                if (action.equalsIgnoreCase(Intent.CATEGORY_HOME)) {
                    AppController.scheduleBalanceRefresh();
                } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    // pinEnabled true means a guarded screen is resumed. The current activity is
                    // then replaced by MainActivity in a new, cleared task. Otherwise this
                    // activity's task affinity is finished and the refresh is cancelled.
                    if (AppController.pinEnabled) {
                        AppController.currentActivity.startActivity(
                                new Intent(AppController.currentActivity, MainActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        AppController.currentActivity.finish();
                    } else {
                        ScreenGuardActivity.this.finishAffinity();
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

    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            // Acts only when the network is lost; regaining it does nothing. The class check keeps
            // MainActivity from being relaunched over itself.
            if (!AppUtils.isNetworkConnected(ScreenGuardActivity.this.getApplicationContext())) {
                if (!AppController.currentActivity.getClass().equals(MainActivity.class)) {
                    // startActivity is called on this guard activity, while the intent is built
                    // from currentActivity.
                    startActivity(new Intent(AppController.currentActivity, MainActivity.class)
                            .putExtra("fragment_id", 300)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each guarded screen overwrites this on creation. The receivers act on whichever activity
        // it names.
        AppController.currentActivity = ScreenGuardActivity.this;

        // An exception from any key is only logged, and the keys after it in the block are not
        // validated.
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
    public void onPause() {
        super.onPause();
        AppController.scheduleBalanceRefresh();
        // With this false, a screen-off while no guarded screen is resumed closes the task instead
        // of returning to MainActivity.
        AppController.pinEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.scheduleBalanceRefresh();
        AppController.pinEnabled = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Needs onStart to have run at least once, because that is the only place both receivers
        // are registered.
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(connectivityReceiver);
        AppController.cancelBalanceRefresh();
    }

    /**
     * Registration runs only on the first onStart, since unregistration runs only once in
     * onDestroy.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (receiversRegistered) {
            return;
        }
        receiversRegistered = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CALL);
        intentFilter.addAction(Intent.ACTION_ANSWER);
        registerReceiver(screenOffReceiver, intentFilter);

        IntentFilter networkChangeFilter = new IntentFilter();
        // Android sends this broadcast when network connectivity changes.
        networkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, networkChangeFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void onUserInteraction() {
        // Every touch or key event calls scheduleBalanceRefresh.
        AppController.scheduleBalanceRefresh();
    }
}
