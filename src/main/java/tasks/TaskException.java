package tasks;

/**
 * Thrown when a task cannot get what it needs in time, carrying the failure that stopped it.
 */
public final class TaskException extends RuntimeException {
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
