/*
 * Dismisses an AppCompat alert dialog when its button is tapped. The index is stored, but every
 * case, 0 to 3 and the default, does only that.
 */
package app.coupon;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int index;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissClickListener(androidx.appcompat.app.AlertDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Adding a new index needs no new case, since the default branch already dismisses the
        // dialog.
        switch (index) {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            case 3: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
