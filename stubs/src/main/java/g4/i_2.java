// Stand-in for Play services tasks' Task under its short name: a result that is set once; listeners
// added before or after it is set get it on the main thread.
package g4;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    private final List<Object> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;

    /** Completes the task with its result (trySetResult) and tells the listeners. */
    public void c(Object value) {
        List<Object> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Object listener : toCall) {
            post(listener);
        }
    }

    /** getResult. */
    public synchronized Object i() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return result;
    }

    public i_2 addOnSuccessListener(f_2 listener) {
        add(listener);
        return this;
    }

    private void add(Object listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return;
            }
        }
        post(listener);
    }

    private void post(Object listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener instanceof f_2) {
                ((f_2) listener).c(result);
            } else {
                ((d) listener).g(this);
            }
        });
    }
}
