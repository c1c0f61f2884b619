// Stand-in for Firebase datatransport's WorkInitializer under its short name: b is the event store,
// c the work scheduler (b = schedule a context's upload attempt).
package x2;

import r2.s_2;

public class p_2 {
    public final y2.d b;
    public final WorkScheduler c;

    public p_2(y2.d store, WorkScheduler scheduler) {
        this.b = store;
        this.c = scheduler;
    }

    public interface WorkScheduler {
        void b(s_2 context, int attempt);
    }
}
