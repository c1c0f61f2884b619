package app.ui.actions;

import app.listeners3.DataStore;
import app.records.RecordBuilder;
import scheduling.Scheduler;

/**
 * Sends stored events: the store holding them, the scheduler of the next attempt and the clock the
 * attempt times are read from.
 */
public final class SyncRepository {
    public final DataStore store;
    public final WorkScheduler scheduler;
    public final Scheduler clock;

    public SyncRepository(DataStore store, WorkScheduler scheduler, Scheduler clock) {
        this.store = store;
        this.scheduler = scheduler;
        this.clock = clock;
    }

    /** Plans a later upload attempt for a destination. */
    public interface WorkScheduler {
        void schedule(RecordBuilder destination, int attempt);
    }
}
