// Stand-in for Play services tasks' OnCompleteListener (onComplete).
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
