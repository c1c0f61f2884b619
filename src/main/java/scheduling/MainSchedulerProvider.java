package scheduling;

import provider.Provider;

/**
 * Provides the wall-clock time source.
 */
public final class MainSchedulerProvider implements Provider<Scheduler> {
    @Override
    public Scheduler get() {
        return System::currentTimeMillis;
    }

    public static final class Holder {
        public static final MainSchedulerProvider INSTANCE = new MainSchedulerProvider();
    }
}
