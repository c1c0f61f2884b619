// Stand-in for Play services tasks' Continuation under the name the code uses: maps a finished task to a value.
package callbacks;

import app.tasks.ResultHolder;

public interface SaveCallback {
    Object mapErrorCode(ResultHolder holder);
}
