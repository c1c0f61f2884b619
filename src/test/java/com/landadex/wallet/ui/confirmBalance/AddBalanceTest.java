package com.landadex.wallet.ui.confirmBalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.landadex.wallet.AppController;
import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: adding balance by card (the gateway's form), then confirming the top-up by its code. */
@RunWith(RobolectricTestRunner.class)
public class AddBalanceTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    /** Opens the service of the home menu with this code, as a tap on its menu entry does. */
    static void openService(HomeActivity home, int code) {
        Screens.waitFor(() -> AppController.userServices != null);
        for (int i = 0; i < AppController.userServices.size(); i++) {
            if (String.valueOf(code).equals(AppController.userServices.get(i).serviceCode)) {
                home.openServiceScreen(code, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no service " + code);
    }

    @Test
    public void addBalanceOpensTheGatewayAndTheTopUpCodeCreditsTheWallet() {
        HomeActivity home = MoneyLogin.home();
        openService(home, 1100);
        Screens.click(home, R.id.btn_proceed);
        assertTrue(Screens.texts(home), Screens.texts(home).contains(home.getString(R.string.toast_error_select_account)));
        Screens.click(home, R.id.account_layout);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Screens.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        Screens.click(home, R.id.btn_proceed);
        assertTrue(Screens.texts(home), Screens.texts(home).contains(home.getString(R.string.enter_amount)));
        Screens.type(home, R.id.etxt_amount, "100");
        Screens.click(home, R.id.btn_proceed);
        Screens.waitFor(() -> MoneyLogin.startedScreen(home));
        Intent gateway = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        assertTrue(gateway.getDataString(), gateway.getDataString().contains("000000010000"));

        // the gateway's top-up code reaches the user by SMS; the confirm screen takes it
        ConfirmBalanceActivity confirm = Screens.open(ConfirmBalanceActivity.class);
        Screens.type(confirm, R.id.topup_code, "000000");
        Screens.click(confirm, R.id.btnConfirm);
        // a wrong code, while the request is open, is refused as a wrong code
        MoneyLogin.waitToSee(confirm, "The confirmation code is incorrect");
        Screens.type(confirm, R.id.topup_code, backend.Backend.bank().lastCode("0599000001"));
        Screens.click(confirm, R.id.btnConfirm);
        MoneyLogin.waitToSee(confirm, confirm.getString(R.string.topup_balance_successful));
        HomeActivity after = Screens.open(HomeActivity.class);
        MoneyLogin.waitToSee(after, "1600.00");
    }
}
