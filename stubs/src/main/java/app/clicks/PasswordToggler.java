// Stand-in for Material's PasswordToggleEndIconDelegate (the TextInputLayout show/hide password end
// icon), under the name the code uses.
package app.clicks;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class PasswordToggler {
    /** The password field whose masking the icon toggles. */
    public EditText passwordField;
    /** Whether the icon shows the "visible" state: true while the text is shown plain. */
    public boolean checked;

    public PasswordToggler(EditText passwordField) {
        this.passwordField = passwordField;
        updateState();
    }

    /** refreshIconState: the icon is checked while the field shows plain text. */
    public void updateState() {
        checked = passwordField != null
                && !(passwordField.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
