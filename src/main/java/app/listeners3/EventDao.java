package app.listeners3;

/**
 * Limits of the event store: how many events one batch loads.
 */
public final class EventDao {
    public final int loadBatchSize;

    public EventDao(int loadBatchSize) {
        this.loadBatchSize = loadBatchSize;
    }
}
