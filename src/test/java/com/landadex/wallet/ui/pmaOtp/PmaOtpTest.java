package com.landadex.wallet.ui.pmaOtp;

import static org.junit.Assert.assertTrue;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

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

    @Test
    public void activeCodeIsShownOnRequestAndTheHistoryListsEveryCode() {
        MoneyLogin.home();
        PmaOtpActivity screen = Screens.open(PmaOtpActivity.class);
        MoneyLogin.waitToSee(screen, "50.00");
        Screens.click(screen, R.id.btn_show);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains("48213"));
        Screens.click(screen, R.id.btn_others);
        MoneyLogin.waitToSee(screen, "CO1000");
        String history = Screens.texts(screen);
        assertTrue(history, history.contains("CO1001") && history.contains("120.00"));
    }

    @Test
    public void withoutAnActiveCodeTheServersMessageShows() {
        MoneyLogin.home("linauser", "Lina1234", "0599000002", "300.00");
        PmaOtpActivity screen = Screens.open(PmaOtpActivity.class);
        MoneyLogin.waitToSee(screen, "There is no active code");
    }
}
