// Stand-in for Firebase datatransport's EventStore under its short name (a = clean up old events,
// d = the transport contexts that have pending events).
package y2;

import r2.s_2;

public interface d {
    int a();

    Iterable<s_2> d();
}
