// Stand-in for androidx.appcompat.app.AlertDialog under its shrunk short name, on android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;

public class b_2 extends android.app.AlertDialog {
    protected b_2(Context context) {
        super(context);
    }

    /** AlertDialog.Builder under its shrunk short name. */
    public static class a_2 {
        public final AlertController.b_2 a;

        public a_2(Context context) {
            a = new AlertController.b_2(context);
        }

        /** create. */
        public b_2 a() {
            b_2 dialog = new b_2(a.a);
            a.apply(dialog);
            return dialog;
        }
    }
}
