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

    /** Taps the date field and sets its picker to the day. */
    static void pickDate(Activity screen, int field, java.util.Calendar day) {
        Screens.click(screen, field);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    /** Taps the vendor field and the vendor in its picker's groups. */
    static void pickVendor(com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity history, String name) {
        Screens.click(history, R.id.txtHistoryVendor);
        BillsSession.waitFor(() -> Screens.dialog() != null);
        android.widget.ExpandableListView groups = (android.widget.ExpandableListView) Screens.listIn(Screens.dialog().getWindow().getDecorView());
        for (int g = 0; g < history.vendorGroups.size(); g++) {
            for (int c = 0; c < history.vendorGroups.get(g).size(); c++) {
                if (!history.vendorGroups.get(g).get(c).name.equals(name)) continue;
                groups.expandGroup(g);
                int flat = groups.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c));
                groups.performItemClick(groups.getAdapter().getView(flat, null, groups), flat, 0);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no vendor " + name);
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
        // the bill's row shows its two additional lines, not the one kept for the payment
        assertTrue(Screens.texts(bills), Screens.texts(bills).contains("Previous reading") && Screens.texts(bills).contains("10250 kWh")
                && Screens.texts(bills).contains("Current reading") && !Screens.texts(bills).contains("MK-44556677"));
        double before = Double.parseDouble((String) AppController.shekelBalances.get("availableBalance"));
        // pay the bill: confirm (the bill's invoice number shown), then type the code the SMS brought
        Screens.click(bills, R.id.btn_add_to_cart);
        Screens.print(bills);
        assertTrue(Screens.texts(bills), Screens.texts(bills).contains(bills.getString(R.string.unpaid_invoice_number) + "INV-9001"));
        BillsSession.clickInDialog(R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(bills).contains("Confirm the payment"));
        BillsSession.typeInDialog(R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(bills).contains("Payment successful"));
        Screens.print(bills);
        assertTrue(Screens.texts(bills), Screens.texts(bills).contains("44556677"));
        // the payment history keeps it under the reference the app showed
        java.util.regex.Matcher shown = java.util.regex.Pattern.compile(bills.getString(R.string.reference_number) + "(RF\\d+)").matcher(Screens.texts(bills));
        String payments = backend.Backend.bank().users().get(0).data.getAsJsonArray("payments").toString();
        assertTrue(Screens.texts(bills) + payments, shown.find() && payments.contains("\"invoiceNum\":\"" + shown.group(1) + "\""));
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
        assertTrue(Screens.texts(open), Screens.texts(open).contains(open.getString(R.string.unpaid_invoice_number) + "INV-9001"));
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
    public void paymentHistoryListsAVendorsPaymentsAndOpensTheCouponsOfACouponPurchase() {
        HomeActivity home = BillsSession.home();
        BillsSession.openService(home, 900);
        BillsSession.tapRow(home, "Payment history");
        com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity history = (com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity) BillsSession.next(home);
        // before a search: the choosers say what they take, and no "No history"
        assertEquals("Select vendor | Select payee", history.vendorText.getHint() + " | " + history.payeeText.getHint());
        assertTrue(Screens.texts(history), !Screens.texts(history).contains("No history"));
        Screens.click(history, R.id.btnHistorySearch);
        assertTrue(Screens.texts(history), Screens.texts(history).contains(history.getString(R.string.toast_info_select_from_date)));

        // one day two months ago: Prepaid Power has no payment then
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.MONTH, -2);
        pickDate(history, R.id.txtHistoryFrom, day);
        pickDate(history, R.id.txtHistoryTo, day);
        pickVendor(history, "Prepaid Power");
        Screens.click(history, R.id.btnHistorySearch);
        BillsSession.waitFor(() -> history.loadingLayout.getVisibility() == android.view.View.GONE);
        assertTrue(Screens.texts(history), history.historyItems.isEmpty() && Screens.texts(history).contains("No history"));
        // the last month: City Water has none; Prepaid Power its meter payment alone
        day.add(java.util.Calendar.MONTH, 1);
        pickDate(history, R.id.txtHistoryTo, java.util.Calendar.getInstance());
        pickDate(history, R.id.txtHistoryFrom, day);
        pickVendor(history, "City Water");
        Screens.click(history, R.id.btnHistorySearch);
        BillsSession.waitFor(() -> history.loadingLayout.getVisibility() == android.view.View.GONE);
        assertTrue(Screens.texts(history), history.historyItems.isEmpty());
        pickVendor(history, "Prepaid Power");
        Screens.click(history, R.id.btnHistorySearch);
        BillsSession.waitFor(() -> Screens.texts(history).contains("RF900000902"));
        assertTrue(Screens.texts(history), !Screens.texts(history).contains("Green Market"));
        // each row names its type
        assertTrue(Screens.texts(history), Screens.texts(history).contains("Electricity meters"));
        // the coupon store Green Market: its purchase, which opens its coupons
        pickVendor(history, "Green Market");
        Screens.click(history, R.id.btnHistorySearch);
        BillsSession.waitFor(() -> Screens.texts(history).contains("RF900000901"));
        BillsSession.tapRow(history, "Green Market");
        Activity coupons = BillsSession.next(history);
        assertTrue(Screens.texts(coupons), Screens.texts(coupons).contains("Breakfast box  30.00"));
    }
}
