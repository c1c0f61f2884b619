package com.landadex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.LanguageActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The start: the splash asks for its permissions, then the start screen, the login screen and home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The seeded user of the backend stand-in's data file. */
    public static final String USER = "demouser";
    public static final String PASSWORD = "Demo1234";

    @Before
    public void backend() {
        Screens.startBackend();
    }

    /** From the launcher's splash screen, through the start screen, to the login screen. */
    public static MainActivity startToLogin() {
        SplashActivity splash = Screens.open(SplashActivity.class);
        Screens.print(splash);
        // a later start in the same test finds what the user allowed before
        if (splash.checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
            System.out.println("-- the splash asks for " + Manifest.permission.RECEIVE_SMS + ": the user denies it");
            Screens.answerPermissions(splash, false);
            Screens.print(splash);
            assertTrue(Screens.texts(splash).contains(splash.getString(R.string.toast_error_sms_permission)));
        }
        if (splash.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
            System.out.println("-- the splash asks for " + Manifest.permission.POST_NOTIFICATIONS + ": the user allows it");
            Screens.answerPermissions(splash, true);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        LanguageActivity start = (LanguageActivity) Screens.follow(splash);
        Screens.print(start);
        Screens.click(start, R.id.login_button);
        MainActivity main = (MainActivity) Screens.follow(start);
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        Screens.print(main);
        return main;
    }

    /** Starts the app and logs in as the seeded user: the shortest way home for a job's test. */
    public static HomeActivity login() {
        return login(startToLogin(), USER, PASSWORD);
    }

    /**
     * Logs in from the login screen. On a new device (no access token yet) the app first asks for
     * the activation code, which the user has received by SMS.
     */
    public static HomeActivity login(MainActivity main, String user, String password) {
        submit(main, user, password);
        if (!Screens.startedScreen(main)) {
            activate(main, user);
        }
        Screens.waitFor(() -> Screens.startedScreen(main));
        HomeActivity home = (HomeActivity) Screens.follow(main);
        // the dashboard shows the balances once they have come: "<amount> Shekel account"
        Screens.waitFor(() -> Screens.texts(home).contains(" " + home.getString(R.string.shekel_account)));
        Screens.print(home);
        return home;
    }

    /** Types the user name and password and taps "Log in"; waits for the next screen or dialog. */
    public static void submit(MainActivity main, String user, String password) {
        Screens.type(main, R.id.etxt_username, user);
        Screens.type(main, R.id.etxt_password, password);
        Screens.click(main, R.id.btn_login);
        Screens.waitFor(() -> Screens.startedScreen(main) || Screens.dialog() != null);
    }

    /** Types the activation code of the user's last activation SMS into the dialog and taps "Activate". */
    public static void activate(MainActivity main, String user) {
        Screens.print(main);
        Screens.typeInDialog(R.id.etxt_activation_code, activationCode(user));
        Screens.clickInDialog(R.id.btnActivate);
        Screens.waitFor(() -> Screens.startedScreen(main) || Screens.dialog() != null);
    }

    /** The code of the last activation SMS (8 digits) sent to the user's mobile. */
    public static String activationCode(String user) {
        String mobile = backend.Backend.bank().user(user).mobile();
        List<backend.Bank.Sms> outbox = backend.Backend.bank().outbox();
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).mobile.equals(mobile) && outbox.get(i).code.length() == 8) {
                return outbox.get(i).code;
            }
        }
        throw new AssertionError("no activation SMS for " + user);
    }

    @Test
    public void startAsksPermissionsThenLoginReachesHomeWithBalances() {
        HomeActivity home = login();
        String texts = Screens.texts(home);
        assertTrue(texts, texts.contains("1500.00 Shekel account") && texts.contains("250.00 Dollar account")
                && texts.contains("100.000 Dinar account"));
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        MainActivity main = startToLogin();
        submit(main, USER, "Wrong1234");
        activate(main, USER);
        Screens.print(main);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("The username or password is incorrect"));
        assertFalse(Screens.startedScreen(main));
    }
}
