// Stand-in for Play services tasks' Continuation under the name the code uses: runs when a task is done.
package app.tasks;

public interface LoadCallback {
    Object onLoaded(ResultHolder holder);
}
