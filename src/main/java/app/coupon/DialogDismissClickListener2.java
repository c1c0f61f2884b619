/*
 * Closes the given dialog when its view is clicked. Both branches of the switch call dismiss, so
 * mode makes no difference to the result.
 */
package app.coupon;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissClickListener2 implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int mode;

    public DialogDismissClickListener2(AlertDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
