// Stand-in for Firebase datatransport's SQLiteEventStore under the name the code uses: a_2 is its
// cursor/database function, t(cursor, f) runs f on a cursor and closes it, g(...) counts dropped
// log events, b_2 is one event metadata pair.
package app.listeners3;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import u2.c_2;

public class r_2 {
    /** The default payload encoding. */
    public static final o2.b_2 h = new o2.b_2("proto");

    /** Dropped event counts per log source and reason. */
    public final Map<String, Map<c_2.a_2, Long>> droppedEvents = new HashMap<>();

    public interface a_2 {
        Object apply(Object obj);
    }

    /** Applies the function to the cursor, then closes the cursor. */
    public static Object t(Cursor cursor, a_2 function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Records that count events of logSource were dropped for the given reason. */
    public synchronized void g(long count, c_2.a_2 reason, String logSource) {
        Map<c_2.a_2, Long> byReason = droppedEvents.computeIfAbsent(logSource, k -> new HashMap<>());
        byReason.merge(reason, count, Long::sum);
    }

    /** One metadata key/value pair of a stored event. */
    public static final class b_2 {
        public final String a;
        public final String b;

        public b_2(String key, String value) {
            this.a = key;
            this.b = value;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof b_2)) {
                return false;
            }
            b_2 other = (b_2) o;
            return Objects.equals(a, other.a) && Objects.equals(b, other.b);
        }

        @Override
        public int hashCode() {
            return Objects.hash(a, b);
        }
    }
}
