package com.landadex.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: starts screens, follows the ones they start, reads what they show. */
public final class Screens {

    private static String backendBase;

    private Screens() {
    }

    /** Starts the backend stand-in once on a free loopback port and points the app's requests at it. */
    public static synchronized void startBackend() {
        if (backendBase == null) {
            try {
                backendBase = backend.Backend.start();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("wallet.api.base", backendBase);
        }
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Android hands the sticky connectivity broadcast to each receiver registered for it, after
        // the screen has started; the start-up sequence waits for it
        Intent connectivity = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if ((receiver.getContext() == activity || receiver.getContext() == activity.getBaseContext())
                    && receiver.getIntentFilter().hasAction(connectivity.getAction())) {
                receiver.getBroadcastReceiver().onReceive(activity, connectivity);
            }
        }
        idle();
        return activity;
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            // the system's permission prompt
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen; it shows " + texts(from));
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(screen, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until {@code done} holds, letting the network threads answer meanwhile. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        // a user's taps are seconds apart; the screens ignore a second tap within one second
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts a user sees on the screen, in the latest dialog and in the latest toast. */
    public static String texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.add("toast: " + toast);
        }
        return String.join(" | ", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's name and its visible texts, for the start command. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }
}
