/*
 * Input filter that cancels an insertion made of a single space.
 */
package registration;

import android.text.InputFilter;
import android.text.Spanned;

public final class NoSpaceInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rejects a typed space
        if (source != null && " ".contains("" + source)) {
            return "";
        }
        return null;
    }
}
