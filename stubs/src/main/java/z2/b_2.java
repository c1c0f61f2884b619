// Stand-in for Firebase datatransport's SynchronizationGuard under its short name; a_2 is a
// critical section run under its lock (d = execute).
package z2;

public interface b_2 {
    interface a_2 {
        Object d();
    }
}
