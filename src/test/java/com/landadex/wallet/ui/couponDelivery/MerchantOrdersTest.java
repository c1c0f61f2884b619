package com.landadex.wallet.ui.couponDelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
        // its delivery date, three days before today, has passed
        assertTrue(Screens.texts(orders), Screens.texts(orders).contains(orders.getString(R.string.order_overdue)));

        Screens.click(orders, R.id.change_stage_img);
        Screens.print(orders);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(orders).contains("Preparing"));
        Screens.print(orders);
        // and on to ready
        Screens.click(orders, R.id.change_stage_img);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(orders).contains("Ready"));

        Screens.click(orders, R.id.txt_assigned_to);
        Screens.waitFor(() -> Screens.texts(orders).contains("Rami Delivery"));
        Screens.print(orders);
        CouponScreens.clickText(orders, "Rami Delivery - 0599000061");
        Screens.print(orders);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(orders).contains(orders.getString(R.string.delivery_cashier_success)));
        Screens.print(orders);
    }

    @Test
    public void aLetterInTheOrderNumberLeavesTheSearchUsable() {
        StartTest.login(StartTest.startToLogin(), "merchant", "Shop1234");
        MerchantOrdersActivity orders = Screens.open(MerchantOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantOrdersActivity.class).putExtra("extraTitle", "Merchant orders"));
        Screens.waitFor(() -> Screens.texts(orders).contains("Sami Haddad"));
        Screens.type(orders, R.id.etxt_order_id, "A901");
        Screens.click(orders, R.id.search_btn);
        // the number typed right, the search runs again
        Screens.type(orders, R.id.etxt_order_id, "901");
        Screens.click(orders, R.id.search_btn);
        Screens.waitFor(orders, () -> orders.findViewById(R.id.deliveryReportRecyclerView).isShown() && Screens.texts(orders).contains("Sami Haddad"));
    }

    @Test
    public void theMerchantWritesToTheOrdersDeliveryAndReadsTheThread() {
        StartTest.login(StartTest.startToLogin(), "merchant", "Shop1234");
        MerchantOrdersActivity orders = Screens.open(MerchantOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantOrdersActivity.class).putExtra("extraTitle", "Merchant orders"));
        Screens.waitFor(() -> Screens.texts(orders).contains("Sami Haddad"));
        Screens.click(orders, R.id.txt_client_name);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.btn_send) != null);
        ((android.widget.TextView) Screens.dialog().findViewById(R.id.etxt_message)).setText("Ready at five");
        Screens.clickInDialog(R.id.btn_send);
        Screens.waitFor(() -> Screens.texts(orders).contains("Ready at five"));
        Screens.print(orders);
        // the message is named by its side, in the colour the thread gives the merchant's side (the app's receiver type 1)
        androidx.recyclerview.widget.RecyclerView thread = Screens.dialog().findViewById(R.id.messagesRecyclerView);
        Screens.waitFor(() -> thread.g.e() == 1);
        android.widget.TextView side = thread.g.d(0).findViewById(R.id.txt_message_type);
        assertEquals("Merchant", side.getText().toString());
        assertEquals(android.graphics.Color.parseColor("#941984"), side.getCurrentTextColor());
    }

    @Test
    public void theDeliveryAgentSeesTheOrderGivenToHimAndWritesAboutIt() {
        // the store gave order 901 to the agent Rami and wrote to him (the merchant's steps above)
        com.google.gson.JsonObject order = backend.Backend.bank().user(StartTest.USER).data.getAsJsonArray("orders").get(0).getAsJsonObject();
        order.addProperty("deliveryId", "61");
        order.add("messages", com.google.gson.JsonParser.parseString("[{\"date\": \"2026-12-10T11:00:00\", \"userType\": \"1\", \"message\": \"Ready at five\", \"messageType\": \"Merchant\"}]"));
        StartTest.login(StartTest.startToLogin(), "courier", "Rami1234");
        DeliveryAswaqiActivity agent = Screens.open(DeliveryAswaqiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliveryAswaqiActivity.class).putExtra("extraTitle", "Deliveries"));
        Screens.waitFor(() -> Screens.texts(agent).contains("Sami Haddad"));
        Screens.print(agent);
        assertTrue(Screens.texts(agent), Screens.texts(agent).contains("Rami Delivery"));
        Screens.click(agent, R.id.txt_client_name);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.btn_send) != null);
        ((android.widget.TextView) Screens.dialog().findViewById(R.id.etxt_message)).setText("On my way");
        Screens.clickInDialog(R.id.btn_send);
        Screens.waitFor(() -> Screens.texts(agent).contains("On my way"));
        // the thread names each message's side, the store's and the agent's, in colours apart
        androidx.recyclerview.widget.RecyclerView thread = Screens.dialog().findViewById(R.id.messagesRecyclerView);
        Screens.waitFor(() -> thread.g.e() == 2);
        android.widget.TextView store = thread.g.d(0).findViewById(R.id.txt_message_type), mine = thread.g.d(1).findViewById(R.id.txt_message_type);
        assertEquals("Delivery agent", mine.getText().toString());
        assertNotEquals(store.getCurrentTextColor(), mine.getCurrentTextColor());
        Screens.clickInDialog(R.id.btn_cancel);
        // the agent hands the order on to a cashier
        Screens.click(agent, R.id.txt_assigned_to);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.texts(agent).contains("Rami Delivery"));
        com.landadex.wallet.ui.cards.AccountSession.pick("Rami Delivery");
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(agent).contains(agent.getString(R.string.delivery_cashier_success)));
    }
}
