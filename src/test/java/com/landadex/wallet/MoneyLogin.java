package com.landadex.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The money jobs' way in: the app's start and the seeded user's login, up to the home screen. */
public final class MoneyLogin {

    private MoneyLogin() {
    }

    /** Starts the backend stand-in afresh from its seed, so each test begins with the seeded balances. */
    public static void freshBackend() {
        Screens.startBackend();
        backend.Backend.stop();
        try {
            System.setProperty("wallet.api.base", backend.Backend.start());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static HomeActivity home() {
        return home("demouser", "Demo1234", "0599000001", "1500.00");
    }

    /** Logs in as a seeded user and waits until home shows {@code balance}. */
    public static HomeActivity home(String user, String password, String mobile, String balance) {
        MainActivity main = com.landadex.wallet.StartTest.startToLogin();
        Screens.type(main, R.id.etxt_username, user);
        Screens.type(main, R.id.etxt_password, password);
        Screens.click(main, R.id.btn_login);
        Screens.waitFor(() -> startedScreen(main) || showing() != null);
        if (!startedScreen(main)) {
            // a new device: the activation code the user got by SMS
            StartTest.activate(main, user);
        }
        Screens.waitFor(() -> startedScreen(main));
        HomeActivity home = (HomeActivity) Screens.follow(main);
        Screens.waitFor(() -> Screens.texts(home).contains(balance) || showing() != null && showing().findViewById(R.id.etxtOtp) != null);
        if (!Screens.texts(home).contains(balance)) {
            // a user whose login asks for the code sent by SMS
            Dialog code = showing();
            ((TextView) code.findViewById(R.id.etxtOtp)).setText(backend.Backend.bank().lastCode(mobile));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            code.findViewById(R.id.btnSetOtp).performClick();
        }
        waitToSee(home, balance);
        // what home opened by itself (the dashboard's offer of shortcuts) is kept aside, so that a
        // test follows the screens its own taps open
        startedByHome.clear();
        for (android.content.Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            startedByHome.add(next);
        }
        return home;
    }

    /** The screens home opened by itself after the login. */
    public static final List<android.content.Intent> startedByHome = new java.util.ArrayList<>();

    /** Whether the activity has started a screen (the dashboard's offers, kept aside, and the stray starts Screens skips don't count). */
    public static boolean startedScreen(Activity activity) {
        while (Screens.startedScreen(activity) && offer(shadowOf(activity).peekNextStartedActivity())) {
            startedByHome.add(shadowOf(activity).getNextStartedActivity());
        }
        return Screens.startedScreen(activity);
    }

    /** The screen {@code from} opens next, once it has opened it. */
    public static Activity next(Activity from) {
        Screens.waitFor(() -> startedScreen(from));
        return Screens.follow(from);
    }

    /** The dashboard's offer of shortcuts after a first login, which home opens by itself. */
    static boolean offer(android.content.Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getClassName().endsWith(".GenerateShortcutActivity") && intent.getBooleanExtra("fromDashboardFlag", false);
    }

    static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** From now on the backend stand-in fails the request to {@code path}, as a server that can't answer it does. */
    @SuppressWarnings("unchecked")
    public static void failing(String path) {
        java.util.Map<String, java.util.function.Function<Object, Object>> routes =
                org.robolectric.util.ReflectionHelpers.getField(backend.Backend.bank(), "routes");
        routes.put(path, call -> {
            throw new IllegalStateException("the server fails " + path);
        });
    }

    /** Waits until the screen shows {@code text}; if it never does, says what it shows. */
    public static void waitToSee(Activity screen, String text) {
        try {
            // amounts may show with or without thousands separators
            Screens.waitFor(() -> Screens.texts(screen).contains(text) || Screens.texts(screen).replace(",", "").contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
        }
    }
}
