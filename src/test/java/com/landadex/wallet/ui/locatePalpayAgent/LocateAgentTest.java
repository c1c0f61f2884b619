package com.landadex.wallet.ui.locatePalpayAgent;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.cards.AccountSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 34: locating an agent by region, governorate and city, and choosing one. */
@RunWith(RobolectricTestRunner.class)
public class LocateAgentTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void searchTheAgentsOfACityAndChooseOne() {
        HomeActivity home = AccountSession.home();
        // as home opens it (service 4990)
        LocateAgentActivity locate = Screens.open(LocateAgentActivity.class,
                new Intent(home, LocateAgentActivity.class).putExtra("suspended", false)
                        .putExtra("locateAgent", false).putExtra("fromDashboardFlag", true));
        // the screen first loads the governorates of the user's region, then their cities
        Screens.waitFor(() -> locate.cities != null);
        Screens.click(locate, R.id.btn_search);
        assertTrue(Screens.texts(locate), Screens.texts(locate).contains("Please select a governorate"));
        Screens.click(locate, R.id.txt_region);
        AccountSession.pick("Middle of the West Bank");
        Screens.click(locate, R.id.txt_governate);
        Screens.waitFor(() -> Screens.texts(locate).contains("Ramallah"));
        AccountSession.pick("Ramallah");
        Screens.click(locate, R.id.txt_city);
        Screens.waitFor(() -> Screens.texts(locate).contains("Al-Bireh"));
        AccountSession.pick("Ramallah");
        Screens.click(locate, R.id.btn_search);
        Screens.waitFor(() -> Screens.texts(locate).contains("City Centre Agent"));
        assertTrue(Screens.texts(locate), Screens.texts(locate).contains("Central Exchange"));

        RecyclerView agents = locate.findViewById(R.id.agentsRecyclerView);
        AccountSession.forgetStarted(locate);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        agents.g.d(1).findViewById(R.id.btn_authorize).performClick();
        Screens.idle();
        assertTrue(Screens.texts(locate), Screens.texts(locate).contains("City Centre Agent"));
        AccountSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> org.robolectric.Shadows.shadowOf(locate).peekNextStartedActivity() != null);
        assertTrue(Screens.follow(locate) instanceof HomeActivity);
    }
}
