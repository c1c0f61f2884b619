/*
 * Handles a choice made in a single-choice dialog: it writes the chosen option into display, maps
 * it to state on the owner activity, then dismisses the dialog. Kind 0 sets the report filter
 * index, and any other kind sets the transfer type and which number input is visible. Options are
 * matched by comparing their text with localized string resources, so the options array must hold
 * those exact strings for a match to take effect.
 */
package app.loyalty.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;

public final class OptionPickerListener implements DialogInterface.OnClickListener {
    public final ScreenGuardActivity owner;
    public final String[] options;
    public final TextView display;
    public final int kind;

    public OptionPickerListener(ScreenGuardActivity owner, TextView display, String[] options, int kind) {
        this.owner   = owner;
        this.display = display;
        this.options = options;
        this.kind    = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                PointsReportActivity report = (PointsReportActivity) owner;
                // which indexes options directly; an index outside the array throws.
                display.setText(options[which]);
                String t = options[which];
                // The earned option sets 5 and the used option sets 6; any other text is still
                // displayed but leaves filterIndex unchanged.
                if (report.getString(R.string.earned_point).equals(t)) report.filterIndex = 5;
                else if (report.getString(R.string.used_points).equals(t)) report.filterIndex = 6;
                dialog.dismiss();
                break;
            }
            default: {
                TransferToOtherActivity transfer = (TransferToOtherActivity) owner;
                display.setText(options[which]);
                String t = options[which];
                // transferType 2 (account) and 1 (mobile) are what TransferClickHandler reads to
                // choose which input it checks and sends. The input being hidden is cleared, so
                // switching back shows it empty.
                if (transfer.getString(R.string.trans_type_account).equals(t)) {
                    transfer.transferType = 2;
                    transfer.mobileNumLayout.setVisibility(View.GONE);
                    transfer.accountNumLayout.setVisibility(View.VISIBLE);
                    transfer.mobileNumInput.setText("");
                } else if (transfer.getString(R.string.trans_type_mobile).equals(t)) {
                    transfer.transferType = 1;
                    transfer.mobileNumLayout.setVisibility(View.VISIBLE);
                    transfer.accountNumLayout.setVisibility(View.GONE);
                    transfer.accountNumInput.setText("");
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
