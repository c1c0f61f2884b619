package network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

/** The app's request queue: Volley's queue, delivering replies on the main thread. */
public class NetworkQueue extends RequestQueue {

    public NetworkQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
