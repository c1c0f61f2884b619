// Stand-in for androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener under its
// shrunk short name (core library).
package l0;

public interface d {
}
