package com.landadex.wallet.ui.palpayServicesMenu.vouchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: a voucher of a dealer's group is bought from the vouchers menu. */
@RunWith(RobolectricTestRunner.class)
public class BuyVouchersTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void aGameVoucherIsBought() {
        Activity groups = BillsSession.servicesEntry("Vouchers", "Game vouchers");
        BillsSession.waitFor(() -> BillsSession.listShowing(groups.getWindow().getDecorView(), "") != null
                && ((androidx.recyclerview.widget.RecyclerView) groups.findViewById(com.landadex.wallet.R.id.recycler_view)).g.e() > 0);
        Screens.print(groups);
        androidx.recyclerview.widget.RecyclerView list = groups.findViewById(com.landadex.wallet.R.id.recycler_view);
        BillsSession.tapRow(groups, BillsSession.textsOf(list.g.d(0)).split(" \\| ")[0]);
        Activity buy = BillsSession.next(groups);
        BillsSession.waitFor(() -> Screens.texts(buy).contains("Game card 10 USD"));
        BillsSession.tapRow(buy, "Game card 10 USD");
        BillsSession.clickInDialog(com.landadex.wallet.R.id.btnOk);
        BillsSession.waitFor(() -> Screens.texts(buy).contains("Confirm the payment"));
        double before = backend.Backend.bank().users().get(0).data.getAsJsonArray("accounts").get(1).getAsJsonObject().get("balance").getAsDouble();
        BillsSession.typeInDialog(com.landadex.wallet.R.id.etxtOtp, BillsSession.lastCode());
        BillsSession.clickInDialog(com.landadex.wallet.R.id.btnSetOtp);
        // the voucher's scratch code is shown, and its price left the dollar account
        BillsSession.waitFor(() -> Screens.texts(buy).contains("Reference"));
        Screens.print(buy);
        assertTrue(Screens.texts(buy), Screens.texts(buy).matches("(?s).*: \\d{14}\\s.*"));
        double after = backend.Backend.bank().users().get(0).data.getAsJsonArray("accounts").get(1).getAsJsonObject().get("balance").getAsDouble();
        assertEquals(before - 10.0, after, 0.001);
    }
}
