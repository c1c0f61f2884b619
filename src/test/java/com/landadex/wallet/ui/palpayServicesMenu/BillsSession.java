package com.landadex.wallet.ui.palpayServicesMenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;

import java.time.Duration;

import app.model.ServiceItem;

/** Jobs 20-26 start from home after the demo user's login; helpers to tap through their lists. */
public final class BillsSession {

    private BillsSession() {
    }

    /** Starts the app and logs in as the seeded demo user, as a user does: the start's own path. */
    public static HomeActivity home() {
        return com.landadex.wallet.StartTest.login();
    }

    /** Home after the demo user's login, the payment services (900), {@code group}, then {@code entry}: the screen that entry opens. */
    public static Activity servicesEntry(String group, String entry) {
        HomeActivity home = home();
        openService(home, 900);
        tapRow(home, group);
        Activity menu = next(home);
        tapRow(menu, entry);
        return next(menu);
    }

    /** Taps the drawer entry of the service with this code. */
    public static void openService(HomeActivity home, int code) {
        // the drawer is this home's own, built once its services have come
        waitFor(() -> ((android.widget.ListView) home.findViewById(com.landadex.wallet.R.id.list_slidermenu)).getAdapter() != null);
        for (int i = 0; i < AppController.userServices.size(); i++) {
            if (((ServiceItem) AppController.userServices.get(i)).serviceCode.equals(String.valueOf(code))) {
                home.openServiceScreen(code, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no service " + code + " in the drawer");
    }

    /** Taps the row of a list that shows {@code text}: by touch for lists that read touches, else by click. */
    public static void tapRow(Activity activity, String text) {
        RecyclerView list = listShowing(activity.getWindow().getDecorView(), text);
        if (list == null) {
            throw new AssertionError("no list shows " + text + "; the screen shows " + Screens.texts(activity));
        }
        for (int i = 0; i < list.g.e(); i++) {
            View item = list.g.d(i);
            if (textsOf(item).contains(text)) {
                drainStarted(activity);
                com.landadex.wallet.ui.cards.AccountSession.tap(activity, list, i);
                return;
            }
        }
    }

    public static RecyclerView listShowing(View view, String text) {
        if (view instanceof RecyclerView && textsOf(view).contains(text)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = listShowing(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String textsOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Forgets the screens started before, so the next one followed is the one a tap starts. */
    public static void drainStarted(Activity activity) {
        Intent old;
        while ((old = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity()) != null) {
            System.out.println("(started before: " + old.getComponent() + ")");
        }
    }

    /** The screen the activity started last, opened as Android would. */
    public static Activity next(Activity from) {
        waitFor(() -> Screens.startedScreen(from));
        Activity next = Screens.follow(from);
        Screens.print(next);
        return next;
    }

    /** Like Screens.waitFor, but the clock moves on meanwhile, so the screens' delayed steps run. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; the screen shows " + Screens.texts(AppController.currentActivity));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks a view by id in the latest dialog. */
    public static void clickInDialog(int id) {
        Screens.clickInDialog(id);
    }

    public static void typeInDialog(int id, String text) {
        Screens.typeInDialog(id, text);
    }

    /** The SMS code the backend sent last to the demo user. */
    public static String lastCode() {
        return backend.Backend.bank().lastCode("0599000001");
    }
}
