/*
 * Builds one of two objects from injected providers, chosen by kind: 0 yields an AppComponent, and
 * any other value yields an EventDatabase. Both receive the main scheduler and then the io
 * scheduler from shared singleton providers. The three constructor providers are reused with
 * different casts for each kind. Each get call constructs a new instance.
 */
package app.core;

import app.listeners3.EventDao;
import app.listeners3.EventDatabase;
import app.listeners3.EventSource;
import app.ui.actions.ExecutorProvider;
import app.ui.actions.SyncRepository;
import config.Config;
import injection.Factory;
import provider.Provider;
import scheduling.IoSchedulerProvider;
import scheduling.MainSchedulerProvider;
import scheduling.Scheduler;

public final class ComponentFactory implements Factory {
    public final Provider configProvider;
    public final Provider executorProvider;
    public final int kind;
    public final Provider optionsProvider;
    public final Provider storeProvider;
    public final Provider schedulerProvider = MainSchedulerProvider.Holder.INSTANCE;
    public final Provider ioSchedulerProvider = IoSchedulerProvider.Holder.INSTANCE;

    public ComponentFactory(Factory factory, Provider provider, Provider provider2, int i) {
        this.kind = i;
        this.configProvider = factory;
        this.storeProvider = provider;
        this.optionsProvider = provider2;
        // Same provider as optionsProvider; get reads only optionsProvider.
        this.executorProvider = provider2;
    }

    @Override // injection.Factory
    public final Object get() {
        switch (this.kind) {
            case 0:
                Scheduler scheduler = (Scheduler) this.schedulerProvider.get();
                Scheduler scheduler2 = (Scheduler) this.ioSchedulerProvider.get();
                // optionsProvider's value must be an ExecutorProvider here, and configProvider's
                // value a Config.
                return new AppComponent(scheduler, scheduler2, (Config) this.configProvider.get(), (SyncRepository) this.storeProvider.get(), (ExecutorProvider) this.optionsProvider.get());
            default:
                Scheduler scheduler3 = (Scheduler) this.schedulerProvider.get();
                Scheduler scheduler4 = (Scheduler) this.ioSchedulerProvider.get();
                // Here the same providers must yield an EventSource and an EventDao, and
                // optionsProvider is passed as the provider itself, not resolved.
                return new EventDatabase(scheduler3, scheduler4, (EventSource) this.configProvider.get(), (EventDao) this.storeProvider.get(), this.optionsProvider);
        }
    }
}
