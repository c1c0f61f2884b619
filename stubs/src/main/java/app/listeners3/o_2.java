// Stand-in for a Firebase datatransport SQLiteEventStore lambda under the name the code uses: reads
// (count, transport name) rows and records those events as dropped for being too old.
package app.listeners3;

import android.database.Cursor;

import u2.c_2;

public final class o_2 implements r_2.a_2 {
    public final r_2 eventStore;
    public final int kind;

    public o_2(r_2 eventStore, int kind) {
        this.eventStore = eventStore;
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            eventStore.g(cursor.getInt(0), c_2.a_2.MESSAGE_TOO_OLD, cursor.getString(1));
        }
        return null;
    }
}
