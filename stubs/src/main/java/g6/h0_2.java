// Stand-in for Firebase Messaging's topics subscriber under its short name: g = a sync is scheduled
// or running, h = the pending topic operations, h(delay) schedules a sync.
package g6;

public class h0_2 {
    public boolean g;
    public final Store h = new Store();

    /** Schedules a topic sync after the given delay; with no server there is nothing to send. */
    public synchronized void h(long delaySeconds) {
        g = true;
    }

    /** Pending topic operations. */
    public static class Store {
        private final java.util.ArrayDeque<String> operations = new java.util.ArrayDeque<>();

        /** The next pending operation, or null. */
        public synchronized String a() {
            return operations.peek();
        }
    }
}
