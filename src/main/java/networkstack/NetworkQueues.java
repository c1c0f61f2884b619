package networkstack;

import android.content.Context;

import com.android.volley.toolbox.NoCache;

import network.NetworkQueue;

/** Builds and starts the request queue over the given HTTP stack. */
public final class NetworkQueues {

    private NetworkQueues() {
    }

    public static NetworkQueue newQueue(Context context, RequestHolderType stack) {
        // Replies are never cached: balances and lists must come fresh from the server.
        NetworkQueue queue = new NetworkQueue(new NoCache(), stack != null ? stack : new RequestHolderType());
        queue.start();
        return queue;
    }
}
