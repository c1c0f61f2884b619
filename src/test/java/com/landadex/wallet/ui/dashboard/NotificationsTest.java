package com.landadex.wallet.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.landadex.wallet.Screens;
import com.landadex.wallet.helpers.FirebaseService;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 11: the unread badge, the notifications list, and a push message shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void badgeCountsUnreadAndTheListMarksThemRead() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        int unread = 0;
        for (JsonElement n : backend.Backend.bank().user("demouser").data.getAsJsonArray("notifications")) {
            if (!n.getAsJsonObject().get("isRead").getAsBoolean()) unread++;
        }
        final String count = String.valueOf(unread);
        assertTrue(unread >= 2);
        Screens.waitFor(() -> count.equals(String.valueOf(HomeActivity.notificationBadge.getText())));

        // the bell opens the list, newest first
        HomeActivity.notificationActionView.performClick();
        // the list covers home
        home.onPause();
        ActivityController<NotificationsActivity> opened = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        NotificationsActivity list = opened.get();
        Screens.waitFor(() -> Screens.texts(list).contains("Welcome"));
        String texts = Screens.texts(list);
        assertTrue(texts, texts.indexOf("New offer") < texts.indexOf("Welcome"));

        // a tapped notification opens with its full text
        int welcome = -1;
        for (int i = 0; i < list.notifications.size(); i++) {
            if ("Welcome".equals(list.notifications.get(i).get("title"))) welcome = i;
        }
        com.landadex.wallet.ui.cards.AccountSession.tap(list, list.recyclerView, welcome);
        Screens.idle();
        assertTrue(Screens.texts(list), Screens.texts(list).contains("Your wallet is ready to use."));

        // back on the dashboard the badge is reloaded: all are read now
        opened.pause().stop().destroy();
        home.onResume();
        Screens.waitFor(() -> "0".equals(String.valueOf(HomeActivity.notificationBadge.getText())));
    }

    @Test
    public void pushMessageBecomesANotification() {
        FirebaseService service = Robolectric.buildService(FirebaseService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Payment received");
        data.put("body", "You received 25.00 ILS from Lina Khoury");
        service.onMessageReceived(new RemoteMessage(data));
        // a message without data shows nothing
        service.onMessageReceived(new RemoteMessage(new HashMap<>()));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Payment received", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You received 25.00 ILS from Lina Khoury", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
