package com.landadex.wallet.ui.pmaOtp;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeDashboardTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the active cash-out code, shown on request, and the history of cash-out codes. */
@RunWith(RobolectricTestRunner.class)
public class PmaOtpTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    /** The drawer's cash-out codes (602) from home. */
    static PmaOtpActivity fromDrawer(HomeActivity home) {
        HomeDashboardTest.openDrawerEntry(home, "602");
        return (PmaOtpActivity) MoneyLogin.next(home);
    }

    @Test
    public void activeCodeIsShownOnRequestAndTheHistoryListsEveryCode() {
        PmaOtpActivity screen = fromDrawer(MoneyLogin.home("omarnasser", "Omar1234", "0599000011", "200.00"));
        MoneyLogin.waitToSee(screen, "50.00");
        // the selected tab reads apart from the other
        assertNotEquals(((TextView) screen.findViewById(R.id.btn_active_otp)).getCurrentTextColor(),
                ((TextView) screen.findViewById(R.id.btn_others)).getCurrentTextColor());
        Screens.click(screen, R.id.btn_show);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains("48213"));
        Screens.click(screen, R.id.btn_others);
        MoneyLogin.waitToSee(screen, "CO1000");
        String history = Screens.texts(screen);
        assertTrue(history, history.contains("CO1001") && history.contains("120.00"));
    }

    @Test
    public void theHistoryTappedBeforeTheActiveCodeArrivesShowsTheHistory() {
        HomeActivity home = MoneyLogin.home("omarnasser", "Omar1234", "0599000011", "200.00");
        PmaOtpActivity screen;
        // a slow network: the server answers the active code only after the history tab is tapped
        synchronized (backend.Backend.class) {
            screen = fromDrawer(home);
            Screens.click(screen, R.id.btn_others);
        }
        MoneyLogin.waitToSee(screen, "CO1001");
    }

    @Test
    public void withoutAnActiveCodeTheServersMessageShows() {
        PmaOtpActivity screen = fromDrawer(MoneyLogin.home("linauser", "Lina1234", "0599000002", "300.00"));
        MoneyLogin.waitToSee(screen, "There is no active code");
        // with nothing to show
        assertTrue(Screens.texts(screen), !screen.findViewById(R.id.btn_show).isShown());
    }
}
