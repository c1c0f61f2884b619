package scheduling;

import android.os.SystemClock;

import provider.Provider;

/**
 * Provides the time source that counts from boot and never jumps back.
 */
public final class IoSchedulerProvider implements Provider<Scheduler> {
    @Override
    public Scheduler get() {
        return SystemClock::elapsedRealtime;
    }

    public static final class Holder {
        public static final IoSchedulerProvider INSTANCE = new IoSchedulerProvider();
    }
}
