package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import models.DrawerItem;

/** MainActivity: root and version check, the drawer of pre-login services, the return after a network drop. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final String[] settings = {"minAppVersion", "minOsVersion", "latestAppVersion", "notice"};

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @After
    public void restoreSettings() {
        for (String name : settings) {
            backend.Backend.bank().seed().remove(name);
        }
    }

    private static MainActivity openMain() {
        return Screens.open(MainActivity.class);
    }

    private static boolean loginShows(MainActivity main) {
        return main.findViewById(R.id.btn_login) != null;
    }

    private static List<String> drawer(MainActivity main) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = main.slideMenuList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((DrawerItem) adapter.getItem(i)).title);
        }
        return titles;
    }

    @Test
    public void preLoginServicesBuildTheDrawerAndItsEntriesOpenTheirScreens() {
        MainActivity main = openMain();
        Screens.waitFor(() -> loginShows(main));
        Screens.print(main);
        // without an access token the QR entry (1102) stays out; the rest in the server's order
        List<String> titles = drawer(main);
        assertEquals(titles.toString(), 9, titles.size());
        assertTrue(titles.toString(), titles.contains("Reset password") && titles.contains("Resend activation code")
                && titles.contains("Register") && !titles.contains("My QR code"));
        assertEquals("Log in", main.title.toString());

        main.slideMenuList.performItemClick(null, titles.indexOf("Reset password"), 0);
        Screens.idle();
        assertNotNull(main.findViewById(R.id.btn_reset_pass));
        assertEquals("Reset password", main.title.toString());

        main.slideMenuList.performItemClick(null, titles.indexOf("Resend activation code"), 0);
        Screens.idle();
        assertNotNull(main.findViewById(R.id.btn_resend_activation));

        main.slideMenuList.performItemClick(null, titles.indexOf("Register"), 0);
        Screens.idle();
        assertEquals(com.landadex.wallet.ui.registration.RegistrationMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersNoticeIsShownBeforeTheLogin() {
        // 5000: the server's notice, then the login screen
        backend.Backend.bank().seed().addProperty("notice", "Maintenance tonight from 1 to 2");
        MainActivity main = openMain();
        Screens.waitFor(() -> Screens.dialog() != null);
        Screens.print(main);
        assertTrue(Screens.texts(main).contains("Maintenance tonight from 1 to 2"));
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> loginShows(main));
    }

    @Test
    public void anOptionalUpdateCanBePutOff() {
        // 5001: an optional update can be put off
        backend.Backend.bank().seed().addProperty("latestAppVersion", "9.0");
        MainActivity optional = openMain();
        Screens.waitFor(() -> Screens.dialog() != null);
        Screens.print(optional);
        assertTrue(Screens.texts(optional).contains("A new version of the app is available"));
        assertEquals(View.VISIBLE, Screens.dialog().findViewById(R.id.btnCancel).getVisibility());
        Screens.clickInDialog(R.id.btnCancel);
        Screens.waitFor(() -> loginShows(optional));
    }

    @Test
    public void anOldAndroidVersionStillLoadsTheServices() {
        // 5003: an old Android version: "later" still loads the services and the login screen
        backend.Backend.bank().seed().addProperty("minOsVersion", "99");
        MainActivity oldOs = openMain();
        Screens.waitFor(() -> Screens.dialog() != null);
        assertTrue(Screens.texts(oldOs).contains("no longer supported"));
        Screens.clickInDialog(R.id.btnCancel);
        Screens.waitFor(() -> loginShows(oldOs) && oldOs.slideMenuList.getAdapter() != null);
    }

    @Test
    public void aForcedUpdateOffersOnlyTheStorePage() {
        // 5002: a forced update offers only "update", which opens the store page
        backend.Backend.bank().seed().addProperty("minAppVersion", "9.0");
        MainActivity forced = openMain();
        Screens.waitFor(() -> Screens.dialog() != null);
        Screens.print(forced);
        assertTrue(Screens.texts(forced).contains("Please update the app"));
        assertEquals(View.GONE, Screens.dialog().findViewById(R.id.btnCancel).getVisibility());
        Screens.clickInDialog(R.id.btnOk);
        Intent store = shadowOf(forced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + forced.getPackageName()));
        assertFalse(loginShows(forced));
    }

    @Test
    public void aRootedDeviceIsWarnedAndMayGoOnOrLeave() {
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        try {
            MainActivity main = openMain();
            Screens.print(main);
            AlertDialog warning = (AlertDialog) Screens.dialog();
            assertTrue(Screens.texts(main), Screens.texts(main).contains(main.getString(R.string.msg_rooted_device)));
            warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.waitFor(() -> loginShows(main));

            MainActivity leaving = openMain();
            ((AlertDialog) Screens.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            Screens.idle();
            assertTrue(leaving.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        }
    }

    @Test
    public void aNetworkDropAfterLoginReturnsToTheLoginScreen() {
        HomeActivity home = com.landadex.wallet.StartTest.login();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle();
        Intent next = null;
        List<String> started = new ArrayList<>();
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            started.add(i + " " + i.getExtras());
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())
                    && i.getIntExtra("fragment_id", 0) == 300) {
                next = i;
            }
        }
        assertNotNull("no login screen after the drop: " + started, next);

        // back on the start screen without a network, the user is told so
        MainActivity main = Screens.open(MainActivity.class, next);
        Screens.print(main);
        assertTrue(Screens.texts(main), Screens.texts(main).contains(main.getString(R.string.no_internet)));
    }
}
