package com.landadex.wallet.ui.confirmBalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeDashboardTest;
import com.landadex.wallet.ui.HomeSession;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 18: a merchant's wallet top-up of a client (the dashboard's "Wallet top-up", service 811):
 * the client's number is checked (checkMerchantWalletTopupRequest), the merchant confirms or
 * rejects the client's name, and a confirmed top-up (preAddTopUp, confirmMerchantWalletTopupRequest)
 * moves the money from the merchant to the client.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTopUpRequestsTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    static double balance(String user) {
        return backend.Backend.bank().user(user).data.getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsDouble();
    }

    @Test
    public void theMerchantTopsUpAClientsWalletOnceTheNameIsConfirmed() {
        HomeActivity home = HomeSession.login("merchant", "Shop1234");
        HomeDashboardTest.tap((RecyclerView) home.findViewById(R.id.servicesRecyclerView), "Wallet top-up");
        TopUpActivity form = (TopUpActivity) HomeSession.follow(home);
        Screens.click(form, R.id.btnTopUp);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.enter_mobile_number)));
        Screens.type(form, R.id.etxtTopUpAmount, "50");
        Screens.type(form, R.id.etxt_mobile_number, "0599000099");
        Screens.click(form, R.id.btnTopUp);
        MoneyLogin.waitToSee(form, "No wallet is registered with this mobile number");

        // the client's name is shown; cancel rejects the top-up and nothing moves
        Screens.type(form, R.id.etxt_mobile_number, "0599000001");
        Screens.click(form, R.id.btnTopUp);
        MoneyLogin.waitToSee(form, form.getString(R.string.confirm_client_name) + " : Sami Haddad ?");
        Screens.clickInDialog(R.id.btn_cancel);
        assertEquals(5000.0, balance("merchant"), 0.001);
        Screens.click(form, R.id.btnTopUp);
        MoneyLogin.waitToSee(form, "Sami Haddad ?");
        Screens.clickInDialog(R.id.btn_confirm);
        MoneyLogin.waitToSee(form, form.getString(R.string.toast_error_topup_success));
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.vendor_reference)));
        MoneyLogin.waitToSee(form, "4950.00");
        assertEquals(1550.0, balance("demouser"), 0.001);
    }

    @Test
    public void confirmTopUpSendsTheScannedOrderAndShowsTheServersAnswer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = HomeSession.login("merchant", "Shop1234");
        HomeDashboardTest.tap((RecyclerView) home.findViewById(R.id.servicesRecyclerView), "Confirm top-up");
        ConfirmBalanceActivity confirm = (ConfirmBalanceActivity) HomeSession.follow(home);
        assertTrue(Screens.texts(confirm), Screens.texts(confirm).contains("Confirm top-up"));
        Screens.click(confirm, R.id.btnScanQR);
        Screens.waitFor(() -> MoneyLogin.startedScreen(confirm));
        Intent scanning = shadowOf(confirm).peekNextStartedActivity();
        BarcodeReaderActivity reader = (BarcodeReaderActivity) HomeSession.follow(confirm);
        assertTrue(reader.codeScanner.scanned("RF0000000"));
        Screens.idle();
        shadowOf(confirm).receiveResult(scanning, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        // no top-up of this merchant waits under that order
        MoneyLogin.waitToSee(confirm, "The request has expired, please start again");
    }
}
