package com.landadex.wallet.ui.msuCardDelivery;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeDashboardTest;
import com.landadex.wallet.ui.HomeSession;
import com.landadex.wallet.ui.cards.AccountSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: the cards that wait at a delivery agent, handed over for their clients. */
@RunWith(RobolectricTestRunner.class)
public class MsuCardDeliveryTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    @Test
    public void handTheWaitingCardsOfAnAgentToTheirClients() {
        // the merchant, a delivery agent, opens the dashboard's card delivery tile (service 658)
        HomeActivity home = HomeSession.login("merchant", "Shop1234");
        HomeDashboardTest.tap((RecyclerView) home.findViewById(R.id.servicesRecyclerView), "Card delivery");
        MsuCardDeliveryActivity delivery = (MsuCardDeliveryActivity) HomeSession.follow(home);
        // before any list: neither Deliver nor "No result"
        assertTrue(Screens.texts(delivery), !delivery.findViewById(R.id.btn_deliver).isShown() && !delivery.findViewById(R.id.txtNoResult).isShown());
        Screens.click(delivery, R.id.txt_governate);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Nablus"));
        AccountSession.pick("Ramallah");
        Screens.click(delivery, R.id.txt_city);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Al-Bireh"));
        AccountSession.pick("Ramallah");
        Screens.click(delivery, R.id.btnRequest);
        assertTrue(Screens.texts(delivery), Screens.texts(delivery).contains("Please select a delivery agent"));
        Screens.click(delivery, R.id.txt_agent_name);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Central Exchange"));
        AccountSession.pick("Central Exchange");
        Screens.click(delivery, R.id.btnRequest);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Green Market"));
        assertTrue(Screens.texts(delivery), Screens.texts(delivery).contains("Lina Khoury"));

        RecyclerView clients = delivery.findViewById(R.id.clientsRecyclerView);
        clients.g.d(0).findViewById(R.id.checkbox).performClick();
        clients.g.d(1).findViewById(R.id.checkbox).performClick();
        Screens.click(delivery, R.id.btn_deliver);
        Screens.waitFor(() -> Screens.texts(delivery).contains("0599000003"));
        assertTrue(Screens.texts(delivery), Screens.texts(delivery).contains("0599000002"));
    }
}
