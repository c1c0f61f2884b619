package app.listeners3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.records.RecordBuilder;
import events.EventTag;
import provider.Provider;
import scheduling.Scheduler;

/**
 * The event store on SQLite. Values always go in as query arguments.
 */
public final class EventDatabase implements DataStore {
    public static final EventTag tag = new EventTag("proto");

    public final Scheduler wallClock;
    public final Scheduler monotonicClock;
    public final EventSource source;
    public final EventDao config;
    public final Provider packageName;

    public EventDatabase(Scheduler wallClock, Scheduler monotonicClock, EventSource source, EventDao config, Provider packageName) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.source = source;
        this.config = config;
        this.packageName = packageName;
    }

    public final SQLiteDatabase getDatabase() {
        return source.getWritableDatabase();
    }

    /** The row id of the destination, or null when it was never stored. */
    public static Long getContextId(SQLiteDatabase db, RecordBuilder destination) {
        Cursor cursor = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ?", new String[]{destination.backendName, String.valueOf(destination.priority)});
        try {
            return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Runs task on the cursor and closes the cursor afterwards. */
    public static Object useCursor(Cursor cursor, DatabaseTask task) {
        try {
            return task.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public final boolean hasPendingEventsFor(RecordBuilder destination) {
        SQLiteDatabase db = getDatabase();
        Long contextId = getContextId(db, destination);
        if (contextId == null) {
            return false;
        }
        Cursor cursor = db.rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()});
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    @Override
    public final Iterable<Long> loadBatch(RecordBuilder destination) {
        ArrayList<Long> ids = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        Long contextId = getContextId(db, destination);
        if (contextId == null) {
            return ids;
        }
        Cursor cursor = db.rawQuery("SELECT _id FROM events WHERE context_id = ? ORDER BY timestamp_ms, _id LIMIT ?", new String[]{contextId.toString(), String.valueOf(config.loadBatchSize)});
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    @Override
    public final void recordSuccess(Iterable items) {
        SQLiteDatabase db = getDatabase();
        for (Object id : items) {
            db.delete("events", "_id = ?", new String[]{String.valueOf(id)});
        }
    }

    @Override
    public final void recordFailure(Iterable items) {
        SQLiteDatabase db = getDatabase();
        for (Object id : items) {
            db.execSQL("UPDATE events SET num_attempts = num_attempts + 1 WHERE _id = ?", new Object[]{id});
        }
    }

    @Override
    public final void recordNextCallTime(long timeMs, RecordBuilder destination) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("next_request_ms", timeMs);
        Long contextId = getContextId(db, destination);
        if (contextId != null) {
            db.update("transport_contexts", values, "_id = ?", new String[]{contextId.toString()});
            return;
        }
        values.put("backend_name", destination.backendName);
        values.put("priority", destination.priority);
        db.insert("transport_contexts", null, values);
    }

    @Override
    public final void close() throws IOException {
        source.close();
    }

    /** A step run on a database, cursor or failure, depending on the caller. */
    public interface DatabaseTask {
        Object apply(Object obj);
    }
}
