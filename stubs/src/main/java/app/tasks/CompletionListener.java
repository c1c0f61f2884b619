// Stand-in for Play services tasks' OnCompleteListener under the name the code uses.
package app.tasks;

public interface CompletionListener {
    void onComplete(ResultHolder holder);
}
