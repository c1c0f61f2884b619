package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;
import com.landadex.wallet.ui.palpayServicesMenu.PayeesTest;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 21-22: the history and pay icons of an approved payee's row (the edit icon: PayeesTest). */
@RunWith(RobolectricTestRunner.class)
public class PayeeButtonsTest {

    @Before
    public void backend() throws Exception {
        Screens.startBackend();
        backend.Backend.reset();
    }

    @Test
    public void aMetersHistoryIconShowsItsTopUps() {
        Activity meters = BillsSession.servicesEntry("Electricity meters", "My meters");
        PayeesTest.tapInRow(meters, "Prepaid Power - Home meter", R.id.imgPayeeHistory);
        HistoryActivity history = (HistoryActivity) BillsSession.next(meters);
        BillsSession.waitFor(() -> !history.historyItems.isEmpty());
        String t = Screens.texts(history);
        assertTrue(t, t.contains(history.getString(R.string.topup_history)) && t.contains("Prepaid Power") && t.contains("RF900000902") && t.contains("40.0 ILS"));
        // the other vendors' payments are left out
        assertTrue(t, !t.contains("Green Market"));
    }

    @Test
    public void aBillPayeesIconsOpenItsHistoryAndPayItWithTheSmsCode() {
        Activity payees = BillsSession.servicesEntry("Bills", "Approved payees");
        PayeesTest.tapInRow(payees, "City Electricity - Home power", R.id.imgPayeeHistory);
        Activity history = BillsSession.next(payees);
        assertTrue(history instanceof PaymentHistoryActivity);
        assertTrue(Screens.texts(history), Screens.texts(history).contains(history.getString(R.string.bill_pay_history)));
        PayeesTest.tapInRow(payees, "City Electricity - Home power", R.id.imgPayeePay);
        OneHopInitiateBillPaymentActivity pay = (OneHopInitiateBillPaymentActivity) BillsSession.next(payees);
        assertTrue(Screens.texts(pay), Screens.texts(pay).contains("44556677"));
        Screens.click(pay, R.id.btnPay);
        assertTrue(Screens.texts(pay), Screens.texts(pay).contains(pay.getString(R.string.enter_amount)));
        // a wrong SMS code: the server's error, and nothing is paid
        Screens.type(pay, R.id.etxt_amount, "50");
        Screens.click(pay, R.id.btnPay);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        BillsSession.typeInDialog(R.id.etxtOtp, "000000".equals(BillsSession.lastCode()) ? "111111" : "000000");
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(pay).contains("The confirmation code is incorrect"));
        assertTrue("1500.00".equals(AppController.shekelBalances.get("availableBalance")));
        // with the code the SMS brought the payment is done and its reference shown
        Screens.click(pay, R.id.btnPay);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(pay).contains(pay.getString(R.string.reference_number)));
        Screens.print(pay);
        assertTrue(backend.Backend.bank().users().get(0).data.getAsJsonArray("payments").toString().contains("\"amount\":\"50.00\""));
    }
}
