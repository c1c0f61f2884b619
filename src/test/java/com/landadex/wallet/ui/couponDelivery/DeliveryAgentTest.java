package com.landadex.wallet.ui.couponDelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeDashboardTest;
import com.landadex.wallet.ui.HomeSession;
import com.landadex.wallet.ui.couponRedemptionMenu.OrderDetailsRedeem;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 29: the delivery agent's summary on home and its report, and his deliveries screen reached from home. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAgentTest {

    @Before
    public void backend() {
        CouponScreens.freshBackend();
    }

    @After
    public void seededAgain() {
        CouponScreens.freshBackend();
    }

    @Test
    public void theAgentsHomeSummarisesTheDeliveriesAndOpensTheirReport() {
        // the store gave order 901 to its agent Rami
        backend.Backend.bank().user(StartTest.USER).data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("deliveryId", "61");
        HomeActivity home = HomeSession.login("courier", "Rami1234");
        TextView summary = home.findViewById(R.id.txt_coupon_delivery);
        Screens.waitFor(home, () -> summary.getVisibility() == View.VISIBLE);
        // order 901 is to be delivered three days before today (the seed's dates move to today, keeping their spacing)
        String day = java.time.LocalDate.now().minusDays(3).toString();
        assertEquals(home.getString(R.string.you_have) + " 1 " + home.getString(R.string.delivery_msg_1) + " " + day + " "
                + home.getString(R.string.and) + " " + day + "\n" + home.getString(R.string.delivery_msg_2), summary.getText().toString());
        Screens.click(home, R.id.txt_coupon_delivery);
        MerchantOrdersActivity report = CouponScreens.follow(MerchantOrdersActivity.class);
        Screens.waitFor(report, () -> Screens.texts(report).contains("Sami Haddad"));
        Screens.print(report);
        assertEquals(day, report.fromDate);
        assertTrue(Screens.texts(report), Screens.texts(report).contains("Merchant orders") && Screens.texts(report).contains("901"));
    }

    @Test
    public void theAgentFiltersHisDeliveriesReadsTheStoresNoteAndOpensTheOrder() {
        // the store gave order 901 to its agent Rami and wrote to him
        JsonObject order = backend.Backend.bank().user(StartTest.USER).data.getAsJsonArray("orders").get(0).getAsJsonObject();
        order.addProperty("deliveryId", "61");
        JsonObject note = new JsonObject();
        note.addProperty("date", "2026-12-10T11:00:00");
        note.addProperty("userType", "1");
        note.addProperty("message", "Ready at five");
        note.addProperty("messageType", "Merchant");
        order.add("messages", new JsonArray());
        order.getAsJsonArray("messages").add(note);

        HomeActivity home = HomeSession.login("courier", "Rami1234");
        HomeDashboardTest.tap(home.findViewById(R.id.servicesRecyclerView), "Delivery");
        DeliveryAswaqiActivity agent = CouponScreens.follow(DeliveryAswaqiActivity.class);
        Screens.waitFor(agent, () -> Screens.texts(agent).contains("Sami Haddad"));
        Screens.print(agent);
        // its delivery date has passed
        assertTrue(Screens.texts(agent), Screens.texts(agent).contains(agent.getString(R.string.order_overdue)));
        // the store moves orders on (the agent's row has no stage button; its listener does nothing)
        assertNotEquals(View.VISIBLE, agent.findViewById(R.id.change_stage_img).getVisibility());

        Screens.click(agent, R.id.txt_client_name);
        Screens.waitFor(agent, () -> Screens.texts(agent).contains("Ready at five"));
        Screens.clickInDialog(R.id.btn_cancel);
        Screens.click(agent, R.id.txt_client_number);
        Intent dial;
        do {
            dial = shadowOf(agent).getNextStartedActivity();
        } while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:0599000001", dial.getDataString());

        // delivered orders only: none yet; reset shows it again
        Screens.click(agent, R.id.img_filter);
        Screens.click(agent, R.id.txt_order_status);
        Screens.waitFor(agent, () -> Screens.texts(agent).contains(agent.getString(R.string.delivered_stage)));
        CouponScreens.clickText(agent, agent.getString(R.string.delivered_stage));
        Screens.click(agent, R.id.search_btn);
        Screens.waitFor(agent, () -> agent.noCouponsText.getVisibility() == View.VISIBLE);
        Screens.click(agent, R.id.reset_btn);
        Screens.click(agent, R.id.search_btn);
        Screens.waitFor(agent, () -> Screens.texts(agent).contains("Sami Haddad"));

        CouponScreens.clickText(agent, "901");
        OrderDetailsRedeem details = CouponScreens.follow(OrderDetailsRedeem.class);
        Screens.print(details);
        assertTrue(Screens.texts(details), Screens.texts(details).contains("Breakfast box")
                && Screens.texts(details).contains("Green Market") && Screens.texts(details).contains("70.0 ILS"));
        assertNotEquals(View.VISIBLE, details.findViewById(R.id.btn_redeem).getVisibility());
    }
}
