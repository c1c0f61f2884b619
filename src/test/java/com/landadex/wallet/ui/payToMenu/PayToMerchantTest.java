package com.landadex.wallet.ui.payToMenu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: paying a merchant (supplier) by mobile number, confirmed with the SMS code, ending on the slip. */
@RunWith(RobolectricTestRunner.class)
public class PayToMerchantTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    /** Pays 25 to the merchant 0599000003 from the pay screen, confirmed with the SMS code, and returns the slip. */
    static Activity paySlip(PayToActivity pay) {
        Screens.type(pay, R.id.etxt_mobile_number, "0599000003");
        Screens.type(pay, R.id.etxt_amount, "25");
        Screens.click(pay, R.id.btnPay);
        MoneyLogin.waitToSee(pay, pay.getString(R.string.pay_to_msg) + " 25");
        com.landadex.wallet.ui.ScanToPayTest.confirmWith(pay, null);
        Screens.waitFor(() -> MoneyLogin.startedScreen(pay));
        return MoneyLogin.next(pay);
    }

    @Test
    public void payToMerchantWithTheSmsCodeEndsOnTheSlip() {
        MoneyLogin.home();
        PayToActivity pay = Screens.open(PayToActivity.class);
        Screens.click(pay, R.id.btnPay);
        assertTrue(Screens.texts(pay), Screens.texts(pay).contains(pay.getString(R.string.enter_mobile_number)));
        Activity slip = paySlip(pay);
        String shown = Screens.texts(slip);
        assertTrue(slip.getClass().getSimpleName() + ": " + shown, slip instanceof PaymentConfirmationSlipActivity && shown.contains("25"));
    }

    @Test
    public void theSlipIsSentToAValidMobileNumber() {
        MoneyLogin.home();
        PayToActivity pay = Screens.open(PayToActivity.class);
        Activity slip = paySlip(pay);
        slip.onBackPressed();
        Screens.clickInDialog(R.id.btn_accept);
        Screens.typeInDialog(R.id.etxt_mobile_number, "0599000001");
        Screens.clickInDialog(R.id.btnSendMsg);
        MoneyLogin.waitToSee(slip, slip.getString(R.string.send_trans_details_cashier_success));
    }

    @Test
    public void anUnknownMerchantShowsTheServersError() {
        MoneyLogin.home();
        PayToActivity pay = Screens.open(PayToActivity.class);
        Screens.type(pay, R.id.etxt_mobile_number, "0599999999");
        Screens.type(pay, R.id.etxt_amount, "25");
        Screens.click(pay, R.id.btnPay);
        MoneyLogin.waitToSee(pay, "The merchant was not found");
    }
}
