package com.landadex.wallet.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cash out at a merchant from the drawer's "Cash out" menu: by the merchant's number, or by scanning its code. */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    /** Home, the drawer's "Cash out", then the sub-menu entry {@code entry}. */
    static subMenuActivity cashOutMenu(String entry) {
        HomeActivity home = MoneyLogin.home();
        HomeDashboardTest.openDrawerEntry(home, "1003");
        subMenuActivity menu = (subMenuActivity) MoneyLogin.next(home);
        HomeDashboardTest.tap(menu.findViewById(R.id.recycler_view), entry);
        return menu;
    }

    static void slipShows(Activity from, String amount) {
        Activity slip = MoneyLogin.next(from);
        String shown = Screens.texts(slip);
        assertTrue(shown, slip instanceof PaymentConfirmationSlipActivity && shown.contains(amount) && shown.contains(slip.getString(R.string.cash_out)));
        MoneyLogin.waitToSee(Screens.open(HomeActivity.class), String.format("%.2f", 1500 - Double.parseDouble(amount)));
    }

    @Test
    public void cashOutByTheMerchantsNumberTakesTheSmsCode() {
        subMenuActivity menu = cashOutMenu("Cash out at a merchant");
        PayToActivity pay = (PayToActivity) MoneyLogin.next(menu);
        Screens.click(pay, R.id.btnPay);
        assertTrue(Screens.texts(pay), Screens.texts(pay).contains(pay.getString(R.string.enter_mobile_number)));
        Screens.type(pay, R.id.etxt_mobile_number, "0599000003");
        Screens.type(pay, R.id.etxt_amount, "100");
        Screens.click(pay, R.id.btnPay);
        MoneyLogin.waitToSee(pay, pay.getString(R.string.cash_out_to_msg) + " 100.00 ILS " + pay.getString(R.string.from) + " Green Market");
        ScanToPayTest.confirmWith(pay, "000000");
        MoneyLogin.waitToSee(pay, "The confirmation code is incorrect");
        Screens.click(pay, R.id.btnPay);
        MoneyLogin.waitToSee(pay, pay.getString(R.string.cash_out_to_msg) + " 100.00");
        ScanToPayTest.confirmWith(pay, null);
        slipShows(pay, "100");
    }

    @Test
    public void scanningAMerchantsCashOutCodeCashesOut() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        subMenuActivity menu = cashOutMenu("Scan to cash out");
        Screens.waitFor(() -> MoneyLogin.startedScreen(menu));
        Intent scanning = shadowOf(menu).peekNextStartedActivity();
        BarcodeReaderActivity reader = (BarcodeReaderActivity) MoneyLogin.next(menu);
        assertTrue(reader.codeScanner.scanned("5*1003*0599000003**60*376*CO-1**"));
        Screens.idle();
        shadowOf(menu).receiveResult(scanning, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        MoneyLogin.waitToSee(menu, menu.getString(R.string.cash_out_to_msg) + " 60 ILS " + menu.getString(R.string.from) + " Green Market");
        ScanToPayTest.confirmWith(menu, null);
        slipShows(menu, "60");
    }
}
