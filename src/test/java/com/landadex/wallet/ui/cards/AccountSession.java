package com.landadex.wallet.ui.cards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;
import com.landadex.wallet.ui.HomeActivity;

import org.robolectric.shadows.ShadowDialog;

/** Jobs 30-34 start from home after the seeded user's login and open a service as the drawer does. */
public final class AccountSession {

    private AccountSession() {
    }

    /** The start and the seeded user's login, up to home. */
    public static HomeActivity home() {
        try {
            // each job starts from the seeded data, whatever an earlier test changed
            backend.Backend.reset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        HomeActivity home = StartTest.login();
        // the start's screens finish their own delayed steps before the job begins
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        // the start leaves screens it started and the test did not open; the job's screens come next
        forgetStarted(home);
        return home;
    }

    /** Taps the drawer entry of the service with this code. */
    public static void openService(HomeActivity home, int code) {
        com.landadex.wallet.ui.palpayServicesMenu.BillsSession.openService(home, code);
    }

    /** Taps the item at {@code position} of a list that reads taps by touch. */
    public static void tap(Activity activity, RecyclerView list, int position) {
        Screens.dragTo(list, position);
        Screens.tapRow(list, position);
    }

    /** Taps the item of the list that shows {@code text}. */
    public static void tap(Activity activity, RecyclerView list, String text) {
        com.landadex.wallet.ui.HomeDashboardTest.tap(list, text);
    }

    /** Forgets the screens the earlier ones started and nobody opened, so the next one is followed. */
    public static void forgetStarted(Activity activity) {
        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Picks the row showing {@code text} in the list of the latest dialog, as a user taps it. */
    public static void pick(String text) {
        ListView list = Screens.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        if (list == null) {
            throw new AssertionError("the dialog shows no list");
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                // a user's taps are seconds apart; the pickers ignore a tap within a second
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Clicks the view with this id in the latest dialog, a second after the last tap. */
    public static void clickInDialog(int id) {
        Screens.clickInDialog(id);
    }

    /** Taps the button showing {@code text} in the latest dialog. */
    public static void clickTextInDialog(String text) {
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text + " in the dialog");
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        button.performClick();
        Screens.idle();
    }

    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the view with this id in the latest dialog. */
    public static void typeInDialog(int id, String text) {
        Screens.typeInDialog(id, text);
    }
}
