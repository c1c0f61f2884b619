// Stand-in for androidx.core.view.inputmethod.InputConnectionCompat (core library).
package androidx.core.view.inputmethod;

public final class InputConnectionCompat {
    public interface OnCommitContentListener {
    }
}
