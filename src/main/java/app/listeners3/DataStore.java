package app.listeners3;

import java.io.Closeable;

import app.records.RecordBuilder;

/**
 * Stored events waiting to be sent, grouped by destination. Items are the ids loadBatch returns.
 */
public interface DataStore extends Closeable {
    /** True when at least one event is stored for the destination. */
    boolean hasPendingEventsFor(RecordBuilder destination);

    /** The ids of the events stored for the destination, oldest first. */
    Iterable<Long> loadBatch(RecordBuilder destination);

    /** Drops the events that were sent. */
    void recordSuccess(Iterable items);

    /** Counts one more failed attempt for each event. */
    void recordFailure(Iterable items);

    /** Sets when the destination may next be called, in milliseconds. */
    void recordNextCallTime(long timeMs, RecordBuilder destination);
}
