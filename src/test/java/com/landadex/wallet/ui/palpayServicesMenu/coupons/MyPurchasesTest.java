package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: the bought order in My purchases, its details, and cancelling it for a refund. */
@RunWith(RobolectricTestRunner.class)
public class MyPurchasesTest {

    @Before
    public void backend() {
        CouponScreens.freshBackend();
    }

    @After
    public void seededAgain() {
        CouponScreens.freshBackend();
    }

    @Test
    public void myPurchasesShowsTheOrderAndCancellingItRefundsIt() {
        AswaqiDashboardActivity dash = CouponPurchaseTest.dashboard();
        double before = CouponScreens.balance(StartTest.USER, "376");
        CouponViewActivity bought = CouponPurchaseTest.buy(dash, "Food", "Dinner for four", 1);
        String orderId = bought.getIntent().getStringExtra("orderId");
        assertEquals(before - 60, CouponScreens.balance(StartTest.USER, "376"), 0.001);

        Screens.click(dash, R.id.my_orders);
        MyPurchasesActivity purchases = CouponScreens.follow(MyPurchasesActivity.class);
        Screens.waitFor(() -> Screens.texts(purchases).contains(orderId));
        Screens.print(purchases);
        assertTrue(Screens.texts(purchases), Screens.texts(purchases).contains("60.0"));
        CouponScreens.clickText(purchases, orderId);
        MyOrderDetailsActivity details = CouponScreens.follow(MyOrderDetailsActivity.class);
        Screens.waitFor(() -> Screens.texts(details).contains("#" + orderId));
        Screens.print(details);
        assertTrue(Screens.texts(details), Screens.texts(details).contains("Green Market"));

        Screens.click(details, R.id.btn_cancel);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.btn_confirm) != null);
        Screens.print(details);
        Screens.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(details).contains(details.getString(R.string.coupon_cancellation_success)));
        Screens.print(details);
        assertEquals(before, CouponScreens.balance(StartTest.USER, "376"), 0.001);

        // My purchases then shows the order's stage
        Screens.click(dash, R.id.my_orders);
        MyPurchasesActivity again = CouponScreens.follow(MyPurchasesActivity.class);
        Screens.waitFor(() -> Screens.texts(again).contains(orderId));
        Screens.print(again);
        androidx.recyclerview.widget.RecyclerView rows = com.landadex.wallet.ui.palpayServicesMenu.BillsSession.listShowing(again.getWindow().getDecorView(), orderId);
        for (int i = 0; i < rows.g.e(); i++) {
            String row = com.landadex.wallet.ui.palpayServicesMenu.BillsSession.textsOf(rows.g.d(i));
            if (row.contains(orderId)) assertTrue(row, row.contains("Cancelled") && !row.contains("New"));
        }
    }

    @Test
    public void theStoreRedeemsTheOrderByItsSerialNumber() {
        StartTest.login(StartTest.startToLogin(), "merchant", "Shop1234");
        com.landadex.wallet.ui.couponRedemptionMenu.CouponSearchActivity redeem = Screens.open(
                com.landadex.wallet.ui.couponRedemptionMenu.CouponSearchActivity.class);
        Screens.click(redeem, R.id.btn_search_redeem);
        assertTrue(Screens.texts(redeem), Screens.texts(redeem).contains(redeem.getString(R.string.s2_enter_serial)));
        Screens.type(redeem, R.id.etxt_order_id, "RF900000901");
        Screens.click(redeem, R.id.btn_search_redeem);
        Screens.waitFor(() -> redeem.findViewById(R.id.btn_redeem).isShown());
        Screens.print(redeem);
        Screens.click(redeem, R.id.btn_redeem);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(redeem).contains(redeem.getString(R.string.redeemed_successfully)));
        Screens.print(redeem);
        assertEquals("5", backend.Backend.bank().user(StartTest.USER).data.getAsJsonArray("orders").get(0).getAsJsonObject().get("stageCode").getAsString());
    }
}
