/*
 * Runs as a scheduled task that marks the given items as failed in the repository's data store. It
 * then records the record's next call time as the current clock time plus a fixed delay.
 */
package app.ui.actions;

import app.listeners3.DataStore;
import app.records.RecordBuilder;
import tasks.TaskScheduler;

public final class DelayedWriteAction implements TaskScheduler.Task {
    public final long delayMillis;
    public final Iterable items;
    public final RecordBuilder record;
    public final SyncRepository sync;

    public DelayedWriteAction(SyncRepository sync, Iterable items, RecordBuilder record, long delayMillis) {
        this.sync = sync;
        this.items = items;
        this.record = record;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Object call() {
        SyncRepository syncRepo = this.sync;
        DataStore dataStore = syncRepo.store;
        dataStore.recordFailure(this.items);
        // The stored time is absolute: a clock reading of 10000 with delayMillis 5000 stores
        // 15000.
        long delayTime = syncRepo.clock.getTime() + this.delayMillis;
        RecordBuilder req = this.record;
        dataStore.recordNextCallTime(delayTime, req);
        return null;
    }
}
