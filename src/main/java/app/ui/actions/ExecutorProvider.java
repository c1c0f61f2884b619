package app.ui.actions;

import java.util.concurrent.Executor;

/**
 * Holds the executor that background work is handed to.
 */
public final class ExecutorProvider {
    public final Executor executor;

    public ExecutorProvider(Executor executor) {
        this.executor = executor;
    }
}
