/*
 * Wraps an input connection so content committed by an input method is first offered to an
 * ActionDispatcher. Only when the dispatcher returns false does the commit go on to the wrapped
 * connection. The dispatcher is set once in the constructor and used for every commit.
 */
package app.inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {

    public final ClickHandler listener;

    @Override
    public final boolean commitContent(InputContentInfo inputcontentinfo, int flags, Bundle opts) {
        ClickHandler clickHandler = this.listener;
        // When there is no content info or the API level is below 25, a null adapter is passed to
        // the dispatcher.
        ListAdapter listadapter = inputcontentinfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? null : new ListAdapter(new ListAdapter.ItemListener(inputcontentinfo));
        if (((ActionDispatcher) clickHandler).performCommitContent(listadapter, flags, opts)) {
            return true;
        }
        return super.commitContent(inputcontentinfo, flags, opts);
    }

    public ContentCommitConnection(InputConnection inputconnection, ActionDispatcher clickHandler) {
        // Passing false makes the wrapped connection fixed, so its target cannot be changed later.
        super(inputconnection, false);
        this.listener = clickHandler;
    }
}
