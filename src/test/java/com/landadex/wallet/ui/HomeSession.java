package com.landadex.wallet.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.settings.GenerateShortcutActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;

import org.robolectric.shadows.ShadowDialog;

/** Reaches home as a user does, for any seeded user: the start, the login (with the activation code on a new device), then home. */
public final class HomeSession {

    private HomeSession() {
    }

    /**
     * Logs in and waits until the dashboard shows the balances, the service cards and the drawer.
     * A first login offers the shortcuts and the quick login settings on the way; the user
     * taps "Done" and "Continue", which opens home again.
     */
    public static HomeActivity login(String user, String password) {
        HomeActivity home = reachHome(user, password);
        Screens.waitFor(() -> Screens.startedScreen(home) || dashboardShown(home));
        if (!dashboardShown(home)) {
            Intent offer = shadowOf(home).peekNextStartedActivity();
            if (offer.getComponent().getClassName().equals(GenerateShortcutActivity.class.getName())) {
                Activity shortcuts = Screens.follow(home);
                Screens.click(shortcuts, R.id.btn_done);
                shadowOf(home).receiveResult(offer, Activity.RESULT_OK, new Intent());
                Screens.idle();
            }
            Screens.waitFor(() -> Screens.startedScreen(home));
            QuickLoginSettings settings = (QuickLoginSettings) Screens.follow(home);
            Screens.click(settings, R.id.btnContinue);
            Screens.waitFor(() -> Screens.startedScreen(settings));
            HomeActivity again = (HomeActivity) Screens.follow(settings);
            return waitForDashboard(again);
        }
        return waitForDashboard(home);
    }

    private static HomeActivity waitForDashboard(HomeActivity home) {
        try {
            Screens.waitFor(() -> dashboardShown(home));
        } catch (AssertionError e) {
            Screens.print(home);
            throw e;
        }
        Screens.print(home);
        return home;
    }

    static boolean dashboardShown(HomeActivity home) {
        RecyclerView cards = home.findViewById(R.id.servicesRecyclerView);
        return app.auth.DashboardFragment.shekelBalanceText != null
                && app.auth.DashboardFragment.shekelBalanceText.getText().length() > 0
                && home.slideMenuList.getCount() > 0 && cards != null && cards.g.e() > 0;
    }

    /** Starts the app and logs in; returns the home screen the login started. */
    public static HomeActivity reachHome(String user, String password) {
        MainActivity main = com.landadex.wallet.StartTest.startToLogin();
        return logIn(main, user, password);
    }

    /** Types the user name and password on the login screen and opens the home screen that follows. */
    public static HomeActivity logIn(MainActivity main, String user, String password) {
        Screens.type(main, R.id.etxt_username, user);
        Screens.type(main, R.id.etxt_password, password);
        Screens.click(main, R.id.btn_login);
        Screens.waitFor(() -> Screens.startedScreen(main) || dialogView(R.id.etxt_activation_code) != null);
        if (!Screens.startedScreen(main)) {
            // a new device: the code the user got by SMS
            com.landadex.wallet.StartTest.activate(main, user);
        }
        Screens.waitFor(() -> Screens.startedScreen(main));
        return (HomeActivity) Screens.follow(main);
    }

    /** Opens the screen {@code from} starts, once it has started it. */
    public static Activity follow(Activity from) {
        Screens.waitFor(() -> Screens.startedScreen(from));
        return Screens.follow(from);
    }

    /** The view with this id in the dialog showing now, or null. */
    public static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    /** Taps a button of the dialog showing now, a second after the last tap. */
    public static void clickInDialog(int id) {
        Screens.clickInDialog(id);
    }
}
