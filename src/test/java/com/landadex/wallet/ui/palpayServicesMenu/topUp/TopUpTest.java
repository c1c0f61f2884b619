package com.landadex.wallet.ui.palpayServicesMenu.topUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: a top-up payee is topped up with the SMS code and the money leaves the account. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @Before
    public void backend() throws Exception {
        Screens.startBackend();
        backend.Backend.reset();
    }

    /** Home, the payment services, "Top-up", then the payee: the top-up form. */
    static Activity topUpForm() {
        HomeActivity home = BillsSession.home();
        BillsSession.openService(home, 900);
        BillsSession.tapRow(home, "Top-up");
        Activity payees = BillsSession.next(home);
        BillsSession.waitFor(() -> Screens.texts(payees).contains("My phone"));
        BillsSession.tapRow(payees, "My phone");
        return BillsSession.next(payees);
    }

    @Test
    public void aTopUpTakesTheMoney() {
        TopUpActivity form = (TopUpActivity) topUpForm();
        // the amount is read as a whole number, so the field takes digits only
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, ((android.widget.TextView) form.findViewById(R.id.etxtTopUpAmount)).getInputType());
        // no amount, then one above the payee's limit of 500
        Screens.click(form, R.id.btnTopUp);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.toast_error_enter_topup)));
        pause();
        Screens.type(form, R.id.etxtTopUpAmount, "900");
        Screens.click(form, R.id.btnTopUp);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.toast_error_invalid_topup)));
        // a preferred value fills the amount; a wrong SMS code takes nothing
        pause();
        tapText(form, "20");
        Screens.click(form, R.id.btnTopUp);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().isShowing() && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        BillsSession.typeInDialog(R.id.etxtOtp, "000000".equals(BillsSession.lastCode()) ? "111111" : "000000");
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(form).contains(form.getString(R.string.toast_error_topup_failed)));
        assertTrue(Screens.texts(form), Screens.texts(form).contains("The confirmation code is incorrect"));
        assertEquals("1500.00", AppController.shekelBalances.get("availableBalance"));
        // again with the code the SMS brought: the 20 leave the shekel account
        pause();
        tapText(form, "20");
        Screens.click(form, R.id.btnTopUp);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().isShowing() && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(form).contains(form.getString(R.string.toast_error_topup_success)));
        BillsSession.waitFor(() -> "1480.00".equals(AppController.shekelBalances.get("availableBalance")));
        Screens.print(form);
        // the payment history keeps it under its vendor and payee, as a bill payment
        String payments = backend.Backend.bank().users().get(0).data.getAsJsonArray("payments").toString();
        assertTrue(payments, payments.contains("\"vendorName\":\"Mobile Net\"") && payments.contains("\"payeeId\":\"502\"") && payments.contains("\"fieldValue\":\"0599000001\""));
        // under the reference the app showed
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile("RF\\d+").matcher(Screens.texts(form));
        assertTrue(Screens.texts(form) + payments, shown.find() && payments.contains("\"invoiceNum\":\"" + shown.group() + "\""));
    }

    @Test
    public void anAmountTooLongForAWholeNumberIsRefused() {
        TopUpActivity form = (TopUpActivity) topUpForm();
        Screens.type(form, R.id.etxtTopUpAmount, "9999999999");
        Screens.click(form, R.id.btnTopUp);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.toast_error_invalid_topup)));
        assertEquals("1500.00", AppController.shekelBalances.get("availableBalance"));
    }

    @Test
    public void aMeterIsToppedUpWithinTheVendorsLimits() {
        Activity meters = BillsSession.servicesEntry("Electricity meters", "My meters");
        com.landadex.wallet.ui.palpayServicesMenu.PayeesTest.tapInRow(meters, "Prepaid Power - Home meter", R.id.imgPayeePay);
        com.landadex.wallet.ui.palpayServicesMenu.billPayment.TopupMetersActivity form =
                (com.landadex.wallet.ui.palpayServicesMenu.billPayment.TopupMetersActivity) BillsSession.next(meters);
        // the limits come from the server (getTopupLimits)
        BillsSession.waitFor(() -> form.maxValue == 1000);
        Screens.click(form, R.id.btnPay);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.enter_amount)));
        pause();
        Screens.type(form, R.id.etxt_amount, "5");
        Screens.click(form, R.id.btnPay);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.limitsText.getText().toString()));
        pause();
        Screens.type(form, R.id.etxt_amount, "50");
        Screens.click(form, R.id.btnPay);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().isShowing() && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(form).contains(form.getString(R.string.reference_number)));
        Screens.print(form);
        com.google.gson.JsonObject shekel = backend.Backend.bank().users().get(0).data.getAsJsonArray("accounts").get(0).getAsJsonObject();
        assertTrue(shekel.toString(), shekel.toString().contains("1450"));
        // the meter's history lists the top-up
        com.landadex.wallet.ui.palpayServicesMenu.PayeesTest.tapInRow(meters, "Prepaid Power - Home meter", R.id.imgPayeeHistory);
        Activity history = BillsSession.next(meters);
        BillsSession.waitFor(() -> Screens.texts(history).contains("50.0 ILS"));
    }

    /** Taps the view that shows exactly this text. */
    private static void tapText(Activity activity, String text) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()) && v.hasOnClickListeners()) {
                v.performClick();
                Screens.idle();
                return;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    private static void pause() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
