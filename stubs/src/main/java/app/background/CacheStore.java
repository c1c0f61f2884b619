// Stand-in for Firebase Messaging's request deduplicator under the name the code uses: the requests
// still running, by key, so a second request for the same key joins the first.
package app.background;

import java.util.HashMap;
import java.util.Map;

import app.tasks.ResultHolder;

public final class CacheStore {
    public final Map<String, ResultHolder> pendingRequests = new HashMap<>();
}
