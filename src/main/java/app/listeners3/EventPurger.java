/*
 * Runs as a database callback that drops every events row older than cutoffMs and returns the
 * deleted count as a boxed Integer. Before deleting, it hands the per-transport counts of those
 * rows to r_2.t with an o_2 built over the store.
 */
package app.listeners3;

import android.database.sqlite.SQLiteDatabase;

import app.listeners3.o_2;
import app.listeners3.r_2;

public final class EventPurger implements r_2.a_2 {
    public final r_2 eventStore;
    public final long cutoffMs;

    @Override
    public final Object apply(Object obj) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        r_2 eventDatabase = this.eventStore;
        eventDatabase.getClass();
        // Both statements bind this one argument, so the rows that are counted and the rows that
        // are deleted pass the same strict less-than test.
        String[] strArr = {String.valueOf(this.cutoffMs)};
        r_2.t(sQLiteDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strArr), new o_2(eventDatabase, 1));
        return Integer.valueOf(sQLiteDatabase.delete("events", "timestamp_ms < ?", strArr));
    }

    public EventPurger(r_2 eventStore, long cutoffMs) {
        this.eventStore = eventStore;
        this.cutoffMs = cutoffMs;
    }
}
