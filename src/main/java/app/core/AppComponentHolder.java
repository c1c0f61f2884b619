package app.core;

import android.content.Context;

import java.util.concurrent.Executors;

import app.listeners3.DataStore;
import app.listeners3.EventDao;
import app.listeners3.EventDatabase;
import app.listeners3.EventSource;
import app.ui.actions.ExecutorProvider;
import app.ui.actions.SyncRepository;
import config.Config;
import injection.Factory;
import provider.Provider;
import scheduling.IoSchedulerProvider;

/**
 * Builds the event store and the AppComponent for one context, each once, and hands them out.
 */
public final class AppComponentHolder extends ClosableResource {
    public final Provider<DataStore> store;
    public final Provider<AppComponent> componentProvider;
    public DataStore storeInstance;
    public AppComponent component;

    public AppComponentHolder(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Factory<EventSource> sourceFactory = () -> new EventSource(appContext, "events.db");
        Provider<EventDao> daoProvider = () -> new EventDao(200);
        Provider<String> packageName = appContext::getPackageName;
        ComponentFactory storeFactory = new ComponentFactory(sourceFactory, daoProvider, packageName, 1);
        this.store = () -> {
            synchronized (this) {
                if (storeInstance == null) {
                    storeInstance = (EventDatabase) storeFactory.get();
                }
                return storeInstance;
            }
        };
        Factory<Config> configFactory = () -> new Config() {
        };
        // Upload attempts are not planned on this device; the store keeps the events.
        Provider<SyncRepository> syncProvider = () -> new SyncRepository(store.get(), (destination, attempt) -> { }, IoSchedulerProvider.Holder.INSTANCE.get());
        ExecutorProvider executorProvider = new ExecutorProvider(Executors.newSingleThreadExecutor());
        Provider<ExecutorProvider> executors = () -> executorProvider;
        ComponentFactory componentFactory = new ComponentFactory(configFactory, syncProvider, executors, 0);
        this.componentProvider = () -> {
            synchronized (this) {
                if (component == null) {
                    component = (AppComponent) componentFactory.get();
                }
                return component;
            }
        };
    }
}
