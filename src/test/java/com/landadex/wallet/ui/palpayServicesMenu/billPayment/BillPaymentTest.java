package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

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

/** Job 22: from the payment services menu, an approved payee's open bill is paid with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {

    @Before
    public void backend() throws Exception {
        Screens.startBackend();
        backend.Backend.reset();
        // each test starts the clock anew, while the screen keeps its last tap time in a static field
        PayeeBillsActivity.lastClickTime = 0;
    }

    /** Home, the payment services, "Bills", "Approved payees", then the payee: its bills screen. */
    static Activity payeeBills() {
        Activity payees = BillsSession.servicesEntry("Bills", "Approved payees");
        BillsSession.waitFor(() -> Screens.texts(payees).contains("City Electricity - Home power"));
        BillsSession.tapRow(payees, "Home power");
        Activity bills = BillsSession.next(payees);
        BillsSession.waitFor(() -> Screens.texts(bills).contains("120.50"));
        return bills;
    }

    @Test
    public void payingAnApprovedPayeesBillMovesTheMoneyAndClosesTheBill() {
        Activity bills = payeeBills();
        double before = Double.parseDouble((String) AppController.shekelBalances.get("availableBalance"));
        // pay the bill: confirm, then type the code the SMS brought
        Screens.click(bills, R.id.btn_add_to_cart);
        Screens.print(bills);
        BillsSession.clickInDialog(R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(bills).contains("Confirm the payment"));
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(bills).contains("Payment successful"));
        Screens.print(bills);
        assertTrue(Screens.texts(bills), Screens.texts(bills).contains("44556677"));
        // the money left the shekel account: the bill plus the commission of 1.00
        String after = String.format(java.util.Locale.US, "%.2f", before - 121.50);
        BillsSession.waitFor(() -> after.equals(AppController.shekelBalances.get("availableBalance")));
        // the server marked the bill paid: the payee has no open bill left
        BillsSession.clickInDialog(R.id.btn_confirm);
        com.google.gson.JsonObject payee = backend.Backend.bank().users().get(0).data.getAsJsonArray("payees").get(0).getAsJsonObject();
        assertEquals("501", payee.get("id").getAsString());
        assertEquals(0, payee.getAsJsonArray("bills").size());
    }

    @Test
    public void aWrongSmsCodeShowsTheServersErrorAndTheBillStaysOpen() {
        Activity bills = payeeBills();
        Screens.click(bills, R.id.btn_add_to_cart);
        BillsSession.clickInDialog(R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(bills).contains("Confirm the payment"));
        BillsSession.typeInDialog(R.id.etxtOtp, "000000".equals(BillsSession.lastCode()) ? "111111" : "000000");
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(bills).contains("The confirmation code is incorrect"));
        com.google.gson.JsonObject payee = backend.Backend.bank().users().get(0).data.getAsJsonArray("payees").get(0).getAsJsonObject();
        assertEquals(1, payee.getAsJsonArray("bills").size());
    }

    @Test
    public void theOpenBillsScreenListsTheBillHomeLoadedAndPaysIt() {
        HomeActivity home = BillsSession.home();
        BillsSession.waitFor(() -> !AppController.merchantList.isEmpty());
        BillsSession.openService(home, 900);
        BillsSession.tapRow(home, "Bills");
        Activity menu = BillsSession.next(home);
        BillsSession.tapRow(menu, "Open bills");
        Activity open = BillsSession.next(menu);
        BillsSession.waitFor(() -> Screens.texts(open).contains("120.50"));
        Screens.click(open, R.id.btn_add_to_cart);
        BillsSession.clickInDialog(R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(open).contains("Confirm the payment"));
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(open).contains("Payee reference: 44556677"));
        // the server booked the payment of the payee's bill
        com.google.gson.JsonArray payments = backend.Backend.bank().users().get(0).data.getAsJsonArray("payments");
        assertEquals("120.50", payments.get(payments.size() - 1).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void aPayeeWithNoOpenBillSaysSo() {
        backend.Backend.bank().users().get(0).data.getAsJsonArray("payees").get(0).getAsJsonObject().add("bills", new com.google.gson.JsonArray());
        Activity payees = BillsSession.servicesEntry("Bills", "Approved payees");
        BillsSession.waitFor(() -> Screens.texts(payees).contains("Home power"));
        BillsSession.tapRow(payees, "Home power");
        BillsSession.waitFor(() -> Screens.texts(payees).contains("This payee has no open bills"));
    }

    @Test
    public void paymentHistoryOpensTheCouponsOfACouponPurchase() {
        BillsSession.home();
        com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity history = Screens.open(com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity.class);
        Screens.click(history, R.id.btnHistorySearch);
        assertTrue(Screens.texts(history), Screens.texts(history).contains(history.getString(R.string.toast_info_select_from_date)));
        // the dates and the vendor as the pickers set them
        history.fromCalendar = new java.util.GregorianCalendar(2026, 11, 1);
        history.toCalendar = new java.util.GregorianCalendar(2026, 11, 31);
        history.fromDate = "01-12-2026";
        history.toDate = "31-12-2026";
        history.fromDateText.setText(history.fromDate);
        history.toDateText.setText(history.toDate);
        history.vendorId = "41";
        history.lastClickTime = 0;
        Screens.click(history, R.id.btnHistorySearch);
        BillsSession.waitFor(() -> Screens.texts(history).contains("Green Market"));
        history.lastClickTime = 0;
        BillsSession.tapRow(history, "Green Market");
        Activity coupons = BillsSession.next(history);
        assertTrue(Screens.texts(coupons), Screens.texts(coupons).contains("Breakfast box  30.00"));
    }
}
