package com.landadex.wallet.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import app.auth2.Prefs;

/** Job 13: log out, the relock when the screen goes off, and the lock after five idle minutes. */
@RunWith(RobolectricTestRunner.class)
public class HomeLogoutTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void logOutFromTheDrawerReturnsToTheLoginScreen() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        HomeDashboardTest.openDrawerEntry(home, "5000");
        Intent login = relock(home);
        assertTrue(login != null && home.isFinishing());
        assertTrue(Prefs.getBoolean2(home, "logout"));
        MainActivity main = Screens.open(MainActivity.class, login);
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
    }

    @Test
    public void screenOffRelocksTheShownScreenAndClosesAHiddenOne() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        screenOff(home);
        assertTrue(relock(home) != null && home.isFinishing());

        HomeActivity hidden = HomeSession.login("demouser", "Demo1234");
        hidden.onPause();
        screenOff(hidden);
        assertTrue(hidden.isFinishing());
        assertTrue(relock(hidden) == null);
    }

    @Test
    public void fiveIdleMinutesLockTheAppButATouchPutsItOff() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        home.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(relock(home) == null);
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(relock(home) != null && home.isFinishing());
    }

    /** The system's screen-off broadcast, handed to the receiver the screen registered for it. */
    static void screenOff(HomeActivity home) {
        Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
        int delivered = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(home.getApplication()).getRegisteredReceivers()) {
            if (receiver.getBroadcastReceiver() == home.screenOffReceiver && receiver.getIntentFilter().hasAction(off.getAction())) {
                receiver.getBroadcastReceiver().onReceive(home, off);
                delivered++;
            }
        }
        assertTrue("receivers: " + delivered, delivered == 1);
        Screens.idle();
    }

    /** The login screen started in a fresh task (the relock), or null. */
    static Intent relock(HomeActivity home) {
        Intent next;
        while ((next = shadowOf(home).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())
                    && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                return next;
            }
        }
        return null;
    }
}
