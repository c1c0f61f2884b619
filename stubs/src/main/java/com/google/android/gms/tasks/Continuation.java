// Stand-in for Play services tasks' Continuation (then).
package com.google.android.gms.tasks;

public interface Continuation {
    Object then(Task task) throws Exception;
}
