package com.landadex.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
    private static com.android.volley.RequestQueue lastQueue;

    private Screens() {
    }

    /**
     * Starts the backend stand-in once on a free loopback port and points the app's requests at it;
     * registers the keystore stand-in.
     */
    public static synchronized void startBackend() {
        // the platform's keystore, which Android registers in each app process
        keystore.AndroidKeyStoreProvider.install();
        // the last test's app is gone with its process: replies still on their way to it are dropped
        if (lastQueue != null) {
            lastQueue.cancelAll(request -> true);
            lastQueue.stop();
        }
        lastQueue = com.landadex.wallet.AppController.getInstance().getRequestQueue();
        // and so are the services it had loaded
        com.landadex.wallet.AppController.userServices = null;
        com.landadex.wallet.AppController.allServices = new ArrayList<>();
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
        started(activity);
        return activity;
    }

    /** The screen that stands in place of {@code activity} now: itself, or the new one after it recreated itself. */
    public static <T extends Activity> T current(T activity) {
        idle();
        org.robolectric.android.controller.ActivityController<T> controller =
                org.robolectric.util.ReflectionHelpers.getField(shadowOf(activity), "controller");
        T now = controller == null ? activity : controller.get();
        if (now != activity) {
            started(now);
        }
        return now;
    }

    private static void started(Activity activity) {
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
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && stray(from, next)) {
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

    /**
     * Answers the permission request {@code activity} made last, as the system's prompt does when
     * the user allows or denies it: the grant is recorded and the result goes to the activity.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        idle();
    }

    /** Whether {@code from} has started a screen (the stray starts {@link #stray} names don't count). */
    public static boolean startedScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        while (next != null && stray(from, next)) {
            shadowOf(from).getNextStartedActivity();
            next = shadowOf(from).peekNextStartedActivity();
        }
        return next != null;
    }

    /**
     * The system's permission prompt, or the login screen restarting itself when its late pre-login
     * services reply finds another screen opened (MainActivity with no extras): no screen a user opens.
     */
    private static boolean stray(Activity from, Intent next) {
        return "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) || !(from instanceof com.landadex.wallet.ui.LanguageActivity)
                && next.getComponent() != null && next.getComponent().getClassName().equals(com.landadex.wallet.ui.MainActivity.class.getName())
                && next.getExtras() == null && next.getFlags() == 0;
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

    /** Like {@link #waitFor(BooleanSupplier)}; on a time-out it tells what {@code shown} shows. */
    public static void waitFor(Activity shown, BooleanSupplier done) {
        try {
            waitFor(done);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting; " + shown.getClass().getSimpleName() + " shows " + texts(shown));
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
        tap(view, activity.getResources().getResourceEntryName(id));
    }

    /** Taps the view as a user can: only when it shows and has a size. */
    private static void tap(View view, String name) {
        // a user's taps are seconds apart; the screens ignore a second tap within one second
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        refuseUnseen(view, name);
        view.performClick();
        idle();
    }

    /** Fails, naming {@code view}, when it is not shown or has no size. */
    private static void refuseUnseen(View view, String name) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            // the chain of parents, each with its visibility, size and place, tells which one hides it
            StringBuilder parents = new StringBuilder();
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                parents.append(" <- ").append(v.getClass().getSimpleName()).append(v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "")
                        .append(" visibility ").append(v.getVisibility()).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append(" at ").append(v.getTop());
            }
            throw new AssertionError(name + " is not shown or has no size" + parents);
        }
    }

    /**
     * Taps the row of {@code list} that shows {@code text} as a finger does, in its middle: only when the row shows, has
     * a size and lies in the list's visible area.
     */
    public static void tapRow(RecyclerView list, String text) {
        tapRow(list, row(list, text), "row " + text);
    }

    /** Taps the row at {@code position} of {@code list}, as {@link #tapRow(RecyclerView, String)} does. */
    public static void tapRow(RecyclerView list, int position) {
        tapRow(list, list.g.d(position), "row " + position);
    }

    private static void tapRow(RecyclerView list, View row, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        refuseUnseen(row, name);
        if (!inView(list, row)) {
            throw new AssertionError(name + " lies outside the list's visible area");
        }
        float[] at = middle(row);
        long now = SystemClock.uptimeMillis();
        touch(row, MotionEvent.ACTION_DOWN, now, now, at[0], at[1]);
        touch(row, MotionEvent.ACTION_UP, now, now + 50, at[0], at[1]);
        idle();
    }

    /** Drags {@code list}, at most two thirds of the screen a stroke, until the row that shows {@code text} lies in its visible area. */
    public static void dragTo(RecyclerView list, String text) {
        dragTo(list, row(list, text), "row " + text);
    }

    /** Drags {@code list} until its row at {@code position} lies in its visible area. */
    public static void dragTo(RecyclerView list, int position) {
        dragTo(list, list.g.d(position), "row " + position);
    }

    private static void dragTo(RecyclerView list, View row, String name) {
        while (!inView(list, row)) {
            Rect shown = new Rect();
            list.getGlobalVisibleRect(shown);
            float[] at = middle(row);
            boolean vertical = list.getOrientation() == RecyclerView.VERTICAL;
            // the finger goes from the list's shown middle toward the row's place, and may leave the list on the way
            float reach = (vertical ? list.getRootView().getHeight() : list.getRootView().getWidth()) * 2 / 3f;
            drag(list, vertical ? 0 : Math.max(-reach, Math.min(reach, shown.exactCenterX() - at[0])),
                    vertical ? Math.max(-reach, Math.min(reach, shown.exactCenterY() - at[1])) : 0);
            if (java.util.Arrays.equals(at, middle(row))) {
                throw new AssertionError(name + " lies outside the list's visible area, and a drag moves it no nearer");
            }
        }
    }

    /** Drags a finger across {@code view} from the middle of its shown part by {@code dx}, {@code dy} pixels, and lifts it. */
    public static void drag(View view, float dx, float dy) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float[] at = {shown.exactCenterX(), shown.exactCenterY()};
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now, now, at[0], at[1]);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, now, now + step * 20, at[0] + dx * step / 10, at[1] + dy * step / 10);
        }
        touch(view, MotionEvent.ACTION_UP, now, now + 220, at[0] + dx, at[1] + dy);
        idle();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.g.e(); i++) {
            List<String> shows = new ArrayList<>();
            collect(list.g.d(i), shows);
            if (shows.contains(text)) {
                return list.g.d(i);
            }
        }
        List<String> all = new ArrayList<>();
        collect(list, all);
        throw new AssertionError("no row " + text + " in " + all);
    }

    /** Whether the middle of {@code row} lies in the part of {@code list} that the screen shows. */
    private static boolean inView(RecyclerView list, View row) {
        Rect shown = new Rect();
        float[] at = middle(row);
        return list.getGlobalVisibleRect(shown) && shown.contains((int) at[0], (int) at[1]);
    }

    /** The middle of {@code view} in its window. */
    private static float[] middle(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** A finger's touch at a place in the window, handed to the window as the system does. */
    private static void touch(View view, int action, long down, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The dialog showing now (the latest one shown), or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Types into a field of the dialog showing now. */
    public static void typeInDialog(int id, String text) {
        ((TextView) dialogView(id)).setText(text);
    }

    /** Taps a button of the dialog showing now. */
    public static void clickInDialog(int id) {
        tap(dialogView(id), dialog().getContext().getResources().getResourceEntryName(id));
    }

    private static View dialogView(int id) {
        Dialog dialog = dialog();
        if (dialog == null) {
            throw new AssertionError("no dialog shows");
        }
        View view = dialog.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + dialog.getContext().getResources().getResourceEntryName(id) + " in the dialog");
        }
        return view;
    }

    /** The first list in {@code view}'s tree (a picker dialog's rows), or null. */
    public static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
