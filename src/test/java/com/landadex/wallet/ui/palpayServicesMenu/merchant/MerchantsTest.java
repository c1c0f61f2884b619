package com.landadex.wallet.ui.palpayServicesMenu.merchant;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeSession;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 25: merchants from the dashboard card: vendor types, categories, vendors, favourites, check invoice, merchant top-up. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {

    @Before
    public void backend() throws java.io.IOException {
        Screens.startBackend();
        backend.Backend.reset();
    }

    @After
    public void seededAgain() throws java.io.IOException {
        backend.Backend.reset();
    }

    @Test
    public void aBillVendorChecksTheInvoiceAndATopUpVendorTopsUp() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        BillsSession.tapRow(home, "Merchants");
        Activity types = BillsSession.next(home);
        assertTrue(types instanceof VendorTypesActivity);
        // its three tiles say what they open
        assertTrue(Screens.texts(types), Screens.texts(types).contains("Bill payment | Vouchers | Top-up"));

        // payment: the bill vendors by category; an empty reference shows the vendor's rule
        Screens.click(types, R.id.payment_layout);
        Activity categories = BillsSession.next(types);
        BillsSession.waitFor(() -> Screens.texts(categories).contains("Electricity and water"));
        BillsSession.tapRow(categories, "Electricity and water");
        Activity vendors = BillsSession.next(categories);
        BillsSession.tapRow(vendors, "City Water");
        Activity invoice = BillsSession.next(vendors);
        assertTrue(invoice instanceof CheckInvoiceActivity);
        Screens.click(invoice, R.id.btnCheckInvoice);
        assertTrue(Screens.texts(invoice), Screens.texts(invoice).contains("Enter the subscriber number"));
        // a number the vendor has no subscriber by: the server's error; a subscriber's: that bill
        Screens.type(invoice, R.id.etxtPayeePrimary, "6612093");
        Screens.click(invoice, R.id.btnCheckInvoice);
        BillsSession.waitFor(() -> Screens.texts(invoice).contains("No subscriber with this number was found"));
        Screens.type(invoice, R.id.etxtPayeePrimary, "12345678");
        Screens.click(invoice, R.id.btnCheckInvoice);
        Activity bill = BillsSession.next(invoice);
        BillsSession.waitFor(() -> Screens.texts(bill).contains("12345678") && Screens.texts(bill).contains("64.30"));
        // paid at once: the receipt shown, the bill plus the commission of 1.00 debited, the subscriber's bill closed
        Screens.type(bill, R.id.etxtAmount, "64.30");
        Screens.click(bill, R.id.btn_add_to_cart);
        BillsSession.clickInDialog(R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(bill).contains("Payment successful"));
        assertTrue(Screens.texts(bill), Screens.texts(bill).contains(bill.getString(R.string.payment_reference) + "12345678"));
        assertTrue(backend.Backend.bank().users().get(0).data.toString().contains("\"balance\":1434.7"));
        assertTrue(backend.Backend.bank().user("ranakyc").data.toString().contains("\"bills\":[]"));
        BillsSession.clickInDialog(R.id.btn_confirm);
        // checked again, the subscriber has no open bill left
        Screens.click(invoice, R.id.btnCheckInvoice);
        BillsSession.waitFor(() -> Screens.texts(invoice).contains("This subscriber has no open bill"));

        // top-up: the vendor's limits, then the top-up and its reference
        Screens.click(types, R.id.etopup_layout);
        Activity topupCategories = BillsSession.next(types);
        BillsSession.waitFor(() -> Screens.texts(topupCategories).contains("Mobile top-up"));
        BillsSession.tapRow(topupCategories, "Mobile top-up");
        Activity topupVendors = BillsSession.next(topupCategories);
        BillsSession.tapRow(topupVendors, "Mobile Net");
        Activity topup = BillsSession.next(topupVendors);
        assertTrue(topup instanceof MerchantTopupActivity);
        BillsSession.waitFor(() -> Screens.texts(topup).contains("50"));
        // no mobile number, then an amount outside the vendor's limits
        Screens.click(topup, R.id.btnTopUp);
        assertTrue(Screens.texts(topup), Screens.texts(topup).contains(topup.getString(R.string.enter_mobile_number)));
        Screens.type(topup, R.id.etxt_mobile_number, "0599000001");
        // an amount with a fraction is refused as an invalid top-up
        Screens.type(topup, R.id.etxtTopUpAmount, "12.5");
        Screens.click(topup, R.id.btnTopUp);
        assertTrue(Screens.texts(topup), Screens.texts(topup).contains(topup.getString(R.string.toast_error_invalid_topup)));
        Screens.type(topup, R.id.etxtTopUpAmount, "900");
        Screens.click(topup, R.id.btnTopUp);
        assertTrue(Screens.texts(topup), Screens.texts(topup).contains(topup.getString(R.string.toast_error_invalid_topup)));
        // a preset amount fills the amount field
        android.view.ViewGroup presets = topup.findViewById(R.id.layoutPreferredValues);
        android.widget.TextView twenty = (android.widget.TextView) ((android.view.ViewGroup) presets.getChildAt(0)).getChildAt(1);
        twenty.performClick();
        assertTrue(((android.widget.TextView) topup.findViewById(R.id.etxtTopUpAmount)).getText().toString().equals("20"));
        Screens.click(topup, R.id.btnTopUp);
        Screens.print(topup);
        BillsSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(topup.getString(R.string.reference_number)));
        Screens.print(topup);
        // a shekel vendor is paid from the shekel account (1434.70 after the bill); the dinar account keeps its 100
        String accounts = backend.Backend.bank().users().get(0).data.toString();
        assertTrue(accounts, accounts.contains("\"balance\":1414.7") && accounts.contains("\"balance\":100.0"));

        // the menu's favourites: the vendors the user marked
        org.robolectric.Shadows.shadowOf(types).clickMenuItem(R.id.menu_favorites);
        Activity favourites = BillsSession.next(types);
        BillsSession.waitFor(() -> Screens.texts(favourites).contains("City Electricity"));
        assertTrue(Screens.texts(favourites), Screens.texts(favourites).contains(favourites.getString(R.string.fav_list)));
    }
}
