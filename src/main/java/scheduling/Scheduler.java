package scheduling;

/**
 * A time source, read in milliseconds.
 */
public interface Scheduler {
    long getTime();
}
