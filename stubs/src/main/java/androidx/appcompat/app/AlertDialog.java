// Stand-in for androidx.appcompat.app.AlertDialog (appcompat library), on android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public final AlertController.b_2 P;

        public Builder(Context context) {
            P = new AlertController.b_2(context);
        }

        public Builder setView(View view) {
            P.n = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.j = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.f = text;
            P.g = listener;
            return this;
        }

        public Builder setCustomTitle(View view) {
            P.customTitle = view;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.negativeText = text;
            P.negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.a);
            P.apply(dialog);
            return dialog;
        }
    }
}
