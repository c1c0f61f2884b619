package app.clearcut;

import com.google.android.gms.internal.vision.t_2;
import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;

/**
 * Task that hands an event to the logger of a {@link DynamiteClearcutLogger}.
 */
public final class LogEventTask implements Runnable {
  public final DynamiteClearcutLogger logger;
  public final int eventId;
  public final t_2 event;

  public LogEventTask(DynamiteClearcutLogger logger, int eventId, t_2 event) {
    this.logger = logger;
    this.eventId = eventId;
    this.event = event;
  }

  @Override
  public final void run() {
    // The logger is fetched from the DynamiteClearcutLogger when the task runs, not when the task
    // is built.
    DynamiteClearcutLogger.zza(logger).zza(eventId, event);
  }
}
