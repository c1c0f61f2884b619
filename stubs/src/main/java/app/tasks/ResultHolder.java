// Stand-in for Play services tasks' Task<T> under the name the code uses: a result that is set once.
package app.tasks;

public final class ResultHolder<T> {
    public boolean complete;
    public T result;

    /** Completes the holder with its result; later calls are ignored. */
    public synchronized void setResult(T value) {
        if (!complete) {
            complete = true;
            result = value;
        }
    }
}
