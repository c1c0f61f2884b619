package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.landadex.wallet.Screens;

import java.time.Duration;

/** What the coupon and delivery tests share: a fresh backend, taps on list rows, the stand-in's balances. */
public final class CouponScreens {

    private CouponScreens() {
    }

    /** The seeded state again: purchases of one test leave the next one the seeded balances. */
    public static void freshBackend() {
        Screens.startBackend();
        try {
            backend.Backend.reset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row (or button) that shows exactly {@code text} (the last one shown), as a user taps it. */
    public static void clickText(Activity activity, String text) {
        View found = null;
        if (Screens.dialog() != null) {
            found = find(Screens.dialog().getWindow().getDecorView(), text);
        }
        if (found == null) {
            found = find(activity.getWindow().getDecorView(), text);
        }
        if (found == null) {
            throw new AssertionError("nothing shows " + text + "; the screen shows " + Screens.texts(activity));
        }
        View target = found;
        while (!target.hasOnClickListeners() && !(target.getParent() instanceof android.widget.AdapterView) && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (target.getParent() instanceof android.widget.AdapterView) {
            // a row of a picker list
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
        Screens.idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // the last match: a list row rather than a header that shows the same name
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a screen of this class to be started and opens it as Android would; screens that the
     * home screen left behind starts meanwhile are passed over.
     */
    public static <T extends Activity> T follow(Class<T> screen) {
        android.content.Intent[] found = new android.content.Intent[1];
        Screens.waitFor(() -> {
            android.content.Intent next;
            while (found[0] == null && (next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Screens.open(screen, found[0]);
    }

    /** The balance of the user's account in this currency (376 shekel) on the backend stand-in. */
    public static double balance(String user, String curCode) {
        for (JsonElement a : backend.Backend.bank().user(user).data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("curCode").getAsString().equals(curCode)) {
                return a.getAsJsonObject().get("balance").getAsDouble();
            }
        }
        throw new AssertionError("no account " + curCode);
    }

    /** The code of the last SMS sent to the user. */
    public static String smsCode(String user) {
        return backend.Backend.bank().lastCode(backend.Backend.bank().user(user).mobile());
    }
}
