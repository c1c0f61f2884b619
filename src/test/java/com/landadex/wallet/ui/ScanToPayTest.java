package com.landadex.wallet.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: scanning a merchant's code from home and paying it with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ScanToPayTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    static void later() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    static void tapInDialog(int id) {
        later();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Screens.idle();
    }

    /** Takes the confirm dialog and types {@code code} into the SMS code dialog that follows. */
    public static void confirmWith(Activity screen, String code) {
        tapInDialog(R.id.btnOk);
        Screens.waitFor(screen, () -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.typeInDialog(R.id.etxtOtp, code == null ? backend.Backend.bank().lastCode("0599000001") : code);
        tapInDialog(R.id.btnSetOtp);
    }

    /** Taps the scan button on home and lets the camera see {@code code}; home gets the result. */
    public static void scan(HomeActivity home, String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan_qr));
        assertTrue(MoneyLogin.startedScreen(home));
        Intent scanning = shadowOf(home).peekNextStartedActivity();
        BarcodeReaderActivity reader = (BarcodeReaderActivity) MoneyLogin.next(home);
        assertTrue(reader.codeScanner.scanned(code));
        Screens.idle();
        assertTrue(reader.isFinishing());
        shadowOf(home).receiveResult(scanning, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        Screens.idle();
    }

    @Test
    public void scanningAMerchantCodePaysItWithTheSmsCode() {
        HomeActivity home = MoneyLogin.home();
        scan(home, "5*1002*0599000003**20*376*4711*20261412**Green Market");
        MoneyLogin.waitToSee(home, home.getString(R.string.pay_to_msg) + " 20 ILS " + home.getString(R.string.to) + " Green Market");
        confirmWith(home, null);
        Screens.waitFor(() -> MoneyLogin.startedScreen(home));
        Activity slip = MoneyLogin.next(home);
        String shown = Screens.texts(slip);
        assertTrue(slip.getClass().getSimpleName() + ": " + shown, slip instanceof com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity && shown.contains("20"));
        HomeActivity after = Screens.open(HomeActivity.class);
        MoneyLogin.waitToSee(after, "1480.00");
    }

    @Test
    public void scanningAMerchantNumberOpensThePayScreenAndPaysIt() {
        HomeActivity home = MoneyLogin.home();
        scan(home, "0599000003");
        com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow pay = (com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow) MoneyLogin.next(home);
        Screens.click(pay, R.id.btnPay);
        assertTrue(Screens.texts(pay), Screens.texts(pay).contains(pay.getString(R.string.enter_amount)));
        Screens.type(pay, R.id.etxt_amount, "30");
        Screens.click(pay, R.id.btnPay);
        MoneyLogin.waitToSee(pay, pay.getString(R.string.pay_to_msg) + " 30");
        confirmWith(pay, null);
        Screens.waitFor(() -> MoneyLogin.startedScreen(pay));
        Activity slip = MoneyLogin.next(pay);
        String shown = Screens.texts(slip);
        assertTrue(slip.getClass().getSimpleName() + ": " + shown, slip instanceof com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity && shown.contains("30"));
    }

    @Test
    public void aCodeThatIsNoPaymentCodeIsRefused() {
        HomeActivity home = MoneyLogin.home();
        scan(home, "hello*world");
        MoneyLogin.waitToSee(home, home.getString(R.string.invalid_qr));
    }

    @Test
    public void aMerchantWithNoAccountsIsReported() {
        HomeActivity home = MoneyLogin.home();
        backend.Backend.bank().users().stream().filter(u -> "0599000003".equals(u.mobile())).findFirst().get()
                .data.add("accounts", new com.google.gson.JsonArray());
        scan(home, "0599000003");
        com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow pay = (com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow) MoneyLogin.next(home);
        Screens.type(pay, R.id.etxt_amount, "30");
        Screens.click(pay, R.id.btnPay);
        MoneyLogin.waitToSee(pay, pay.getString(R.string.error_occurred).trim());
    }
}
