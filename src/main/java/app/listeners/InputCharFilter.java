/*
 * Input filter for text fields that drops forbidden characters as they are entered; returning an
 * empty string discards the new text and returning null keeps it as typed.
 */
package app.listeners;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects single typed characters that belong to a forbidden set; the set depends on {@link #kind}.
 */
public final class InputCharFilter implements InputFilter {

    /**
     * 0 forbids only a space; 1 and any other value use the wider set in the default branch.
     */
    public final int kind;

    public InputCharFilter(final int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        switch (kind) {
            case 0: {
                if(source != null) {
                    // The whole source is tested with contains rather than each character,
                    // ignoring start and end; an empty source always matches and yields an empty
                    // result.
                    String cs = "" + source;
                    String PROTECT = " ";
                    if (PROTECT.contains(cs)) {
                        return "";
                    }
                }
                break;
            }
            case 1:
            default: {
                if(source != null) {
                    String cs = "" + source;
                    // Because the test is substring containment, a pasted run such as "!@" that
                    // appears in this order in the set is dropped, while "@!" or "a!" passes.
                    String PROTECT = "(" + "|" + "?" + ")" + "N,!@#$%^&*_ /;+.\u0020";
                    if (PROTECT.contains(cs)) {
                        return "";
                    }
                }
                break;
            }
        }
        return null;
    }
}
