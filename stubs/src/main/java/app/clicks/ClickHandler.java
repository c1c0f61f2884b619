// Stand-in for Material's ClearTextEndIconDelegate (the TextInputLayout "clear text" end icon),
// under the name the code uses.
package app.clicks;

import android.widget.EditText;

public class ClickHandler {
    /** The field the icon clears. */
    public EditText editText;

    public ClickHandler(EditText editText) {
        this.editText = editText;
    }

    /**
     * refreshIconState after the text is cleared. The TextInputLayout stand-in draws no end icon,
     * so there is no icon state to bring up to date.
     */
    public void afterClear() {
    }
}
