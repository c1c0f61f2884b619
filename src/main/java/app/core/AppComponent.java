/*
 * Holds the app-wide component as a lazily created process singleton: initialize builds an
 * AppComponentHolder once, and getInstance asks that holder's componentProvider for the
 * AppComponent, which carries two schedulers, the config and the sync repository. Calling
 * getInstance before initialize throws IllegalStateException.
 */
package app.core;

import android.content.Context;

import androidx.emoji2.text.m_2;
import app.ui.actions.ExecutorProvider;
import app.ui.actions.SyncRepository;
import config.Config;
import scheduling.Scheduler;

public final class AppComponent implements Component {
    /**
     * Volatile so that the double-checked locking in initialize publishes a fully built holder to
     * other threads.
     */
    public static volatile AppComponentHolder instance;
    public final Scheduler ioScheduler;
    public final Scheduler mainScheduler;
    public final Config config;
    public final SyncRepository store;

    public AppComponent(Scheduler scheduler, Scheduler scheduler2, Config config, SyncRepository syncRepository, ExecutorProvider executorProvider) {
        this.ioScheduler = scheduler;
        this.mainScheduler = scheduler2;
        this.config = config;
        this.store = syncRepository;
        // Construction hands an m_2 task to the executor provider's executor right away.
        m_2 action = new m_2(1, executorProvider);
        executorProvider.executor.execute(action);
    }

    public static AppComponent getInstance() {
        AppComponentHolder appComponentHolder = instance;
        if (appComponentHolder == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return appComponentHolder.componentProvider.get();
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (AppComponent.class) {
                if (instance == null) {
                    // Throws NullPointerException on a null context before any holder is stored.
                    context.getClass();
                    instance = new AppComponentHolder(context);
                }
            }
        }
    }
}
