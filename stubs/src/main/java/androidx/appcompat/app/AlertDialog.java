// Stand-in for androidx.appcompat.app.AlertDialog (appcompat library), on android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends b_2 {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends b_2.a_2 {
        public Builder(Context context) {
            super(context);
        }

        public Builder setView(View view) {
            a.n = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            a.j = cancelable;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.f = text;
            a.g = listener;
            return this;
        }

        public Builder setCustomTitle(View view) {
            a.customTitle = view;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.negativeText = text;
            a.negativeListener = listener;
            return this;
        }

        @Override
        public AlertDialog a() {
            AlertDialog dialog = new AlertDialog(a.a);
            a.apply(dialog);
            return dialog;
        }

        public AlertDialog create() {
            return a();
        }
    }
}
