package com.landadex.wallet.ui.payToMenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: paying a merchant (supplier) by mobile number, confirmed with the SMS code, ending on the slip. */
@RunWith(RobolectricTestRunner.class)
public class PayToMerchantTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    static void tapInDialog(int id) {
        PayToFriendTest.later();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Screens.idle();
    }

    @Test
    public void payToMerchantWithTheSmsCodeEndsOnTheSlip() {
        MoneyLogin.home();
        PayToActivity pay = Screens.open(PayToActivity.class);
        Screens.click(pay, R.id.btnPay);
        assertTrue(Screens.texts(pay), Screens.texts(pay).contains(pay.getString(R.string.enter_mobile_number)));
        Screens.type(pay, R.id.etxt_mobile_number, "0599000003");
        Screens.type(pay, R.id.etxt_amount, "25");
        Screens.click(pay, R.id.btnPay);
        MoneyLogin.waitToSee(pay, pay.getString(R.string.pay_to_msg) + " 25");
        tapInDialog(R.id.btnOk);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.etxtOtp)).setText(backend.Backend.bank().lastCode("0599000001"));
        tapInDialog(R.id.btnSetOtp);
        Screens.waitFor(() -> MoneyLogin.startedScreen(pay));
        Activity slip = MoneyLogin.next(pay);
        String shown = Screens.texts(slip);
        assertTrue(slip.getClass().getSimpleName() + ": " + shown, slip instanceof PaymentConfirmationSlipActivity && shown.contains("25"));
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
