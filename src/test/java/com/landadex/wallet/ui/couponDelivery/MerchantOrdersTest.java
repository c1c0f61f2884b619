package com.landadex.wallet.ui.couponDelivery;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 29: the store's orders for its merchant: the delivery report, moving an order to its next stage, giving it to a delivery agent. */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrdersTest {

    @Before
    public void backend() {
        CouponScreens.freshBackend();
    }

    @After
    public void seededAgain() {
        CouponScreens.freshBackend();
    }

    @Test
    public void merchantMovesTheOrderOnAndAssignsItToADeliveryAgent() {
        StartTest.login(StartTest.startToLogin(), "merchant", "Shop1234");
        MerchantOrdersActivity orders = Screens.open(MerchantOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantOrdersActivity.class).putExtra("extraTitle", "Merchant orders"));
        Screens.waitFor(() -> Screens.texts(orders).contains("901"));
        Screens.print(orders);
        assertTrue(Screens.texts(orders), Screens.texts(orders).contains("Sami Haddad"));

        Screens.click(orders, R.id.change_stage_img);
        Screens.print(orders);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(orders).contains("Preparing"));
        Screens.print(orders);

        Screens.click(orders, R.id.txt_assigned_to);
        Screens.waitFor(() -> Screens.texts(orders).contains("Rami Delivery"));
        Screens.print(orders);
        CouponScreens.clickText(orders, "Rami Delivery - 0599000061");
        Screens.print(orders);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(orders).contains(orders.getString(R.string.delivery_cashier_success)));
        Screens.print(orders);
    }
}
