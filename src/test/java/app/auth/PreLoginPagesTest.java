package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.registration.RegTermsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;

import app.model.ServiceItem;

/** The pre-login pages of the start screen's drawer, and locating an agent. */
@RunWith(RobolectricTestRunner.class)
public class PreLoginPagesTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    public static MainActivity start() {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        return main;
    }

    /** Taps the drawer entry the server named {@code name}. */
    public static void drawer(MainActivity main, String name) {
        for (int i = 0; i < AppController.preLoginMenuServices.size(); i++) {
            if (name.equals(((ServiceItem) AppController.preLoginMenuServices.get(i)).name)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                shadowOf(main.slideMenuList).performItemClick(i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name + " in " + Screens.texts(main));
    }

    /** The page the web view shows, checked to be one of the app's pages. */
    static String page(Activity screen, int webView) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        try (InputStream in = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() >= 0);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void drawerPagesShowTheAppsPages() throws Exception {
        MainActivity main = start();
        drawer(main, "About us");
        assertEquals("about_us_en.html", page(main, R.id.webview_aboutus));
        drawer(main, "Contact us");
        assertEquals("contact_us_en.html", page(main, R.id.webview_contactus));
        drawer(main, "Privacy");
        assertEquals("terms_attention_en.html", page(main, R.id.webview_contactus));
        assertTrue(Screens.texts(main).contains("Privacy"));

        drawer(main, "Terms and conditions");
        RegTermsActivity terms = (RegTermsActivity) Screens.follow(main);
        assertEquals("terms_en.html", page(terms, R.id.webview_terms));
        // opened from the drawer it only shows the page
        assertEquals(View.GONE, terms.findViewById(R.id.btn_register).getVisibility());
    }

    @Test
    public void paymentServicesShowTheServicesTheLastLoginListed() {
        MainActivity main = start();
        drawer(main, "Payment services");
        Screens.waitFor(() -> main.findViewById(R.id.recycler_view) != null);
        ViewGroup grid = main.findViewById(R.id.recycler_view);
        int known = 0;
        for (Object o : AppController.allServices) {
            known += "905 920 925 940 950 938".contains(((ServiceItem) o).serviceCode) ? 1 : 0;
        }
        // before any login this phone knows no payment services
        assertEquals(known, grid.getChildCount());
    }

    static void pick(int position) {
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        ListView list = Screens.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(list).performItemClick(position);
        Screens.idle();
    }

    @Test
    public void locateAgentSearchesTheAgentsOfTheChosenCity() {
        // as the login's KYC dialog opens it for a suspended user
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LocateAgentActivity.class)
                .putExtra("suspended", true).putExtra("locateAgent", true).putExtra("fromDashboardFlag", false);
        LocateAgentActivity agents = Screens.open(LocateAgentActivity.class, intent);
        Screens.waitFor(() -> agents.loadingLayout.getVisibility() == View.GONE);
        Screens.click(agents, R.id.btn_search);
        assertTrue(Screens.texts(agents).contains(agents.getString(R.string.select_region)));

        Screens.click(agents, R.id.txt_region);
        pick(1); // middle
        Screens.click(agents, R.id.txt_governate);
        pick(0);
        assertEquals("Ramallah", ((TextView) agents.findViewById(R.id.txt_governate)).getText().toString());
        Screens.click(agents, R.id.btn_search);
        assertTrue(Screens.texts(agents).contains(agents.getString(R.string.select_city)));
        Screens.click(agents, R.id.txt_city);
        pick(0);
        Screens.click(agents, R.id.btn_search);
        Screens.waitFor(() -> Screens.texts(agents).contains("City Centre Agent"));
        String shown = Screens.texts(agents);
        assertTrue(shown, shown.contains("Central Exchange"));
        assertTrue(shown, !shown.contains("North Agent"));

        // "later" returns a suspended user to the start screen
        Screens.click(agents, R.id.btn_later);
        assertEquals(MainActivity.class.getName(), shadowOf(agents).getNextStartedActivity().getComponent().getClassName());
    }
}
