// Stand-in for Play services tasks' Task: a result that is set once; listeners
// added before or after it is set get it on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task {
    private final List<Object> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;

    /** Completes the task with its result (trySetResult) and tells the listeners. */
    public void trySetResult(Object value) {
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

    /** The result; throws while the task is not complete. */
    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return result;
    }

    public Task addOnSuccessListener(OnSuccessListener listener) {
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
            if (listener instanceof OnSuccessListener) {
                ((OnSuccessListener) listener).onSuccess(result);
            } else {
                ((OnCompleteListener) listener).onComplete(this);
            }
        });
    }
}
