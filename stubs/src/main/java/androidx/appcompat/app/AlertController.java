// Stand-in for androidx.appcompat.app.AlertController (appcompat library): only its AlertParams.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {
    /** AlertParams: what the builder puts on the dialog. */
    public static class b_2 {
        public final Context a;
        /** Positive button text. */
        public CharSequence f;
        /** Positive button listener. */
        public DialogInterface.OnClickListener g;
        /** Cancelable. */
        public boolean j = true;
        /** Custom view. */
        public View n;
        /** Custom title view. */
        public View customTitle;
        /** Negative button text and listener. */
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public b_2(Context context) {
            a = context;
        }

        void apply(android.app.AlertDialog dialog) {
            if (n != null) {
                dialog.setView(n);
            }
            if (f != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, f, g);
            }
            if (customTitle != null) {
                dialog.setCustomTitle(customTitle);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(j);
        }
    }
}
