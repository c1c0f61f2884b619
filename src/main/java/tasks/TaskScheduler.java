/*
 * Runs a Task and returns whatever its call produces, typed by T.
 */
package tasks;

public interface TaskScheduler {
    <T> T execute(Task<T> task);

    interface Task<T> {
        T call();
    }
}
