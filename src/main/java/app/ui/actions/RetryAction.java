/*
 * Runs as a scheduled task that hands the record back to the repository's scheduler with its
 * attempt count raised by one.
 */
package app.ui.actions;

import app.records.RecordBuilder;
import tasks.TaskScheduler;

public final class RetryAction implements TaskScheduler.Task {
    public final RecordBuilder request;
    public final SyncRepository sync;
    public final int retryCount;

    public RetryAction(SyncRepository sync, RecordBuilder request, int retryCount) {
        this.sync = sync;
        this.request = request;
        this.retryCount = retryCount;
    }

    @Override
    public final Object call() {
        SyncRepository syncRepo = this.sync;
        RecordBuilder dbRequest = this.request;
        // A retryCount of 2 reschedules with 3, so each run moves the count forward by one.
        syncRepo.scheduler.schedule(dbRequest, this.retryCount + 1);
        return null;
    }
}
