/*
 * Turns incoming Firebase data messages into posted notifications and stores each refreshed
 * messaging token in preferences. A message's title and body go into a notification builder, which
 * is posted under a random id. On older Android versions, with a preference flag set, it also
 * increments a counter shown in a static badge view on the home screen.
 */
package com.landadex.wallet.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;

import java.util.Random;

import com.google.firebase.messaging.RemoteMessage;

import notification.BigTextStyle;
import notification.NotificationBuilder;

import app.auth2.Prefs;

public class FirebaseService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // Only messages with a data payload are handled, so a message without data posts nothing.
        if (message.getData().size() > 0) {
            // A missing "title" or "body" key yields null rather than throwing.
            String title = message.getData().getOrDefault("title", null);
            String bodyText = message.getData().getOrDefault("body", null);
            NotificationBuilder mBuilder = new NotificationBuilder(getApplicationContext(), "notify_001");
            mBuilder.visibility = 1;
            mBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
            mBuilder.contentText = NotificationBuilder.limitCharSequenceLength(bodyText);
            mBuilder.priority = 2;
            mBuilder.setStyle(new BigTextStyle());
            mBuilder.notification.icon = R.drawable.icon_notification_pink;

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Ids fall in 0 to 100 inclusive, so a repeated id replaces the earlier notification
            // that had it.
            int notificationId = new Random().nextInt(101);
            // Android Oreo Notification Setup
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel;
                // Each notification gets its own channel named after the app, using the id string
                // as the channel id. This overrides the "notify_001" channel passed to the
                // builder.
                notificationChannel = new NotificationChannel(String.valueOf(notificationId), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
                mBuilder.channelId = String.valueOf(notificationId);
            }

            mNotificationManager.notify(notificationId, mBuilder.build());

            // The badge changes only below Android N, when the preference flag is true and the
            // static badge view exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Prefs.getBoolean2(this.getApplicationContext(), "prefFromDashboard") && HomeActivity.notificationBadge != null) {
                // The message arrives on a worker thread; the badge is changed on its view's thread.
                TextView badgeView = HomeActivity.notificationBadge;
                badgeView.post(() -> {
                    // Badge text "3" becomes "4"; text that is not an integer makes parseInt
                    // throw.
                    int badge = Integer.parseInt(badgeView.getText().toString().trim());
                    badgeView.setText(String.valueOf(badge + 1));
                });
            }
        }
    }

    // When firebase token will refresh, send this to server again
    @Override
    public final void onNewToken(String s) {
        // The updated flag is cleared before the new token is stored.
        Prefs.putBoolean2(this.getApplicationContext(), "FirebaseTokenUpdated", false);
        Prefs.putString2(getApplicationContext(), "PrefCurrentFirebaseToken", s);
    }

}
