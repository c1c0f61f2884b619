package com.landadex.wallet.ui.palpayServicesMenu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 24: a voucher of a dealer's group is bought from the vouchers menu, and the vouchers history lists it. */
@RunWith(RobolectricTestRunner.class)
public class BuyVouchersTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    /** Home, the payment services' "Vouchers": the vouchers menu. */
    static Activity vouchersMenu() {
        HomeActivity home = BillsSession.home();
        BillsSession.openService(home, 900);
        BillsSession.tapRow(home, "Vouchers");
        return BillsSession.next(home);
    }

    @Test
    public void aPhoneVoucherIsBoughtAndTheHistoryListsIt() {
        Activity menu = vouchersMenu();
        BillsSession.tapRow(menu, "Phone vouchers");
        Activity groups = BillsSession.next(menu);
        BillsSession.waitFor(() -> BillsSession.listShowing(groups.getWindow().getDecorView(), "") != null
                && ((androidx.recyclerview.widget.RecyclerView) groups.findViewById(com.landadex.wallet.R.id.recycler_view)).g.e() > 0);
        Screens.print(groups);
        androidx.recyclerview.widget.RecyclerView list = groups.findViewById(com.landadex.wallet.R.id.recycler_view);
        BillsSession.tapRow(groups, BillsSession.textsOf(list.g.d(0)).split(" \\| ")[0]);
        Activity buy = BillsSession.next(groups);
        BillsSession.waitFor(() -> Screens.texts(buy).contains("Phone card 5 USD"));
        BillsSession.tapRow(buy, "Phone card 5 USD");
        BillsSession.clickInDialog(com.landadex.wallet.R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(buy).contains("Confirm the payment"));
        double before = backend.Backend.bank().users().get(0).data.getAsJsonArray("accounts").get(1).getAsJsonObject().get("balance").getAsDouble();
        BillsSession.typeInDialog(com.landadex.wallet.R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(com.landadex.wallet.R.id.btnSetOtp);
        // the voucher's scratch code is shown, and its price left the dollar account
        BillsSession.waitFor(() -> Screens.texts(buy).contains("Reference"));
        Screens.print(buy);
        java.util.regex.Matcher code = java.util.regex.Pattern.compile(": (\\d{14})\\s").matcher(Screens.texts(buy));
        assertTrue(Screens.texts(buy), code.find());
        double after = backend.Backend.bank().users().get(0).data.getAsJsonArray("accounts").get(1).getAsJsonObject().get("balance").getAsDouble();
        assertEquals(before - 5.0, after, 0.001);

        // the vouchers history of today, of the phone cards vendor, lists it
        BillsSession.tapRow(menu, "Phone vouchers history");
        PaymentHistoryActivity history = (PaymentHistoryActivity) BillsSession.next(menu);
        BillsSession.waitFor(() -> !history.filteredVendors.isEmpty());
        Screens.click(history, com.landadex.wallet.R.id.txtHistoryFrom);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.click(history, com.landadex.wallet.R.id.txtHistoryTo);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.click(history, com.landadex.wallet.R.id.txtHistoryVendor);
        androidx.recyclerview.widget.RecyclerView vendors = BillsSession.listShowing(Screens.dialog().getWindow().getDecorView(), "Phone Cards");
        com.landadex.wallet.ui.HomeDashboardTest.tap(vendors, "Phone Cards");
        Screens.click(history, com.landadex.wallet.R.id.btnHistorySearch);
        BillsSession.waitFor(() -> Screens.texts(history).contains(code.group(1)));
        Screens.print(history);
        assertTrue(Screens.texts(history), Screens.texts(history).contains("Phone Cards"));
    }

    @Test
    public void aGroupWithoutANameIsListedBesideTheNamedOnes() throws Exception {
        com.google.gson.JsonObject unnamed = com.google.gson.JsonParser.parseString("{\"id\": \"3203\", \"vendorId\": \"32\", \"name\": \"Phone card 50 USD\","
                + " \"sellPrice\": 50.0, \"logo\": \"\", \"currency\": \"840\", \"groupId\": \"3\", \"groupName\": \"\"}").getAsJsonObject();
        backend.Backend.bank().seed().getAsJsonArray("dealerProducts").add(unnamed);
        try {
            Activity menu = vouchersMenu();
            BillsSession.tapRow(menu, "Phone vouchers");
            Activity groups = BillsSession.next(menu);
            androidx.recyclerview.widget.RecyclerView list = groups.findViewById(com.landadex.wallet.R.id.recycler_view);
            BillsSession.waitFor(() -> list.g != null && list.g.e() == 2);
            Screens.idle();
            assertTrue(Screens.texts(groups), Screens.texts(groups).contains("Phone cards"));
        } finally {
            backend.Backend.reset();
        }
    }
}
