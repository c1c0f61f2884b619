// Stand-in for Firebase Messaging: getToken() completes at once with this install's token (no
// server); push messages reach FirebaseMessagingService.onMessageReceived from a test or run.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    /** The token store. */
    public static a_2 m;
    private static FirebaseMessaging instance;
    private final String token = "fcm-" + UUID.randomUUID();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
            m = new a_2();
        }
        return instance;
    }

    public Task getToken() {
        Task task = new Task();
        task.trySetResult(token);
        return task;
    }

    /** isAutoInitEnabled. */
    public boolean e() {
        return true;
    }
}
