/*
 * Closes the transfer screen's current dialog when either bound button is clicked.
 */
package ui.payto;

import android.view.View;

import com.landadex.wallet.ui.payToMenu.PayToActivity;

public final class PayToDismissListener implements View.OnClickListener {

    public final int mode;
    public final PayToActivity activity;

    public PayToDismissListener(PayToActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Both modes act the same; the mode value does not change the result.
        switch (mode) {
            case 0:
                activity.dialog.dismiss();
                break;
            default:
                activity.dialog.dismiss();
                break;
        }
    }
}
