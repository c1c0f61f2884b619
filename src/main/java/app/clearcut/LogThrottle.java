/*
 * LogThrottle holds a last-seen timestamp guarded by its own lock, starting at Long.MIN_VALUE,
 * plus a fixed timeout.
 */
package app.clearcut;

import javax.annotation.concurrent.GuardedBy;

public final class LogThrottle {
  public final Object lock = new Object();
  @GuardedBy("lock")
  public long lastTimestamp = Long.MIN_VALUE;
  /** 30 seconds, in milliseconds. */
  public final long timeoutMillis = Math.round(30000.0);
}
