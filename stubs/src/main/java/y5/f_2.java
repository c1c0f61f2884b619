// Stand-in for Firebase's DefaultHeartBeatController under its short name: keeps what it is built
// from; with no Firebase backend it sends no heartbeats.
package y5;

import android.content.Context;

import java.util.Set;
import java.util.function.Supplier;

public class f_2 {
    public final Context context;
    public final String persistenceKey;
    public final Set<g_2> consumers;
    public final Supplier<i6.g_2> userAgentPublisher;

    public f_2(Context context, String persistenceKey, Set<g_2> consumers, Supplier<i6.g_2> userAgentPublisher) {
        this.context = context;
        this.persistenceKey = persistenceKey;
        this.consumers = consumers;
        this.userAgentPublisher = userAgentPublisher;
    }
}
