package app.coupon;

import android.view.View;

import androidx.appcompat.app.b_2;

/**
 * Both modes only dismiss the dialog, so the mode value does not change behaviour.
 */
public final class DialogDismissClickListener2 implements View.OnClickListener {
    public final b_2 dialog;
    public final int mode;

    public DialogDismissClickListener2(b_2 dialog, int mode) {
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
