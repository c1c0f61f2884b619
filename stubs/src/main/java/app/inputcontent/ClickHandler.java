// Stand-in for androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener (core
// library), under the name the code uses.
package app.inputcontent;

import android.os.Bundle;

public interface ClickHandler {
    /** onCommitContent: true when the content was taken, so the IME commit is not passed on. */
    boolean performCommitContent(ListAdapter inputContentInfo, int flags, Bundle opts);
}
