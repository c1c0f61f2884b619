/*
 * Serves three screens with one checked-change listener: kind picks the behaviour, and owner is
 * cast to the activity that kind expects, so a mismatched owner throws ClassCastException. Kind 0
 * switches a points-details screen between its earned and spent lists and shows a no-result text
 * when the chosen list is empty. Kind 1 clears the chosen cashier on a statement screen when the
 * switch is checked. Any other kind drives the fingerprint quick-login switch. It refuses while
 * the PIN switch is on, checks strong biometric availability, starts a pre-enable request when the
 * switch is checked, or asks for confirmation when it is unchecked.
 */
package app.loyalty.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import androidx.biometric.BiometricManager;

import app.base.ScreenGuardActivity;
import app.listeners2.QuickLoginChoiceListener;
import app.listeners2.QuickLoginDialogListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.loyaltyPoints.PointsPerCampaignDetailsActivity;
import com.landadex.wallet.ui.reports.ShortStatementActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final ScreenGuardActivity owner;
    /**
     * Selects the branch in onCheckedChanged: 0, 1, or any other value for the quick-login
     * settings screen.
     */
    public final int kind;

    public CheckedChangeHandler(ScreenGuardActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                // Unchecked means the earned view and checked means the spent view; in each case
                // the switch label is set to name the list now chosen.
                PointsPerCampaignDetailsActivity details = (PointsPerCampaignDetailsActivity) owner;
                if (!isChecked) {
                    // A non-empty earned list is shown with the spent list hidden; an empty one
                    // hides both lists and shows noResultText instead, with the same label.
                    if (details.earnedPoints.size() != 0) {
                        details.earnedRecyclerView.setVisibility(View.VISIBLE);
                        details.spentRecyclerView.setVisibility(View.GONE);
                        details.earnedSpentSwitch.setText(details.getString(R.string.earned_point));
                        details.noResultText.setVisibility(View.GONE);
                        break;
                    }
                    details.earnedRecyclerView.setVisibility(View.GONE);
                    details.spentRecyclerView.setVisibility(View.GONE);
                    details.earnedSpentSwitch.setText(details.getString(R.string.earned_point));
                    details.noResultText.setVisibility(View.VISIBLE);
                    break;
                }
                // Mirrors the earned case for the spent list, labelling the switch with the
                // used-points text.
                if (details.spentPoints.size() != 0) {
                    details.earnedRecyclerView.setVisibility(View.GONE);
                    details.spentRecyclerView.setVisibility(View.VISIBLE);
                    details.earnedSpentSwitch.setText(details.getString(R.string.used_points));
                    details.noResultText.setVisibility(View.GONE);
                } else {
                    details.earnedRecyclerView.setVisibility(View.GONE);
                    details.spentRecyclerView.setVisibility(View.GONE);
                    details.earnedSpentSwitch.setText(details.getString(R.string.used_points));
                    details.noResultText.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                ShortStatementActivity statement = (ShortStatementActivity) owner;
                // Only checking the switch clears the cashier; unchecking leaves cashierId and the
                // shown name as they were.
                if (isChecked) {
                    statement.cashierId = "";
                    statement.cashierNameText.setText("");
                }
                break;
            default:
                QuickLoginSettings settings = (QuickLoginSettings) owner;
                // While the PIN switch is on, fingerprint login cannot be changed here: the else
                // branch forces the fingerprint switch back off and shows toast_disable_pin.
                if (!settings.loginPinSwitch.isChecked()) {
                    BiometricManager biometricManager = BiometricManager.from(settings.activity);
                    // 15: strong biometrics; 0 means available, 11 means none enrolled
                    if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS || biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                        // With no usable strong biometrics the switch is reset to unchecked but
                        // left enabled, so the user can try again after enrolling.
                        settings.fingerprintSwitch.setChecked(false);
                        settings.fingerprintSwitch.setEnabled(true);
                        settings.errorNotifier.showError(settings.getString(R.string.no_fingerprints));
                    } else if (isChecked) {
                        // While awaitingResult is set, this change starts neither the request nor
                        // the dialog; the flag is cleared below either way.
                        if (!settings.awaitingResult) {
                            settings.loadingLayout.setVisibility(View.VISIBLE);
                            // The loading overlay is shown before the call, and the reply comes
                            // back to settings.apiCallback under the "preEnableFP" tag with an
                            // empty body.
                            AppController.getInstance().sendSecureRequest(
                                    settings.apiCallback, "preEnableFP", "/api/v1.0/users/preEnableFP",
                                    1, "POST", "", false);
                        }
                    } else if (!settings.awaitingResult) {
                        settings.awaitingResult = false;
                        // Turning fingerprint off needs confirmation; the dialog cannot be
                        // dismissed by back or by an outside touch, so the user must answer yes or
                        // no, which go to the two quick-login listeners.
                        AlertDialog.Builder builder = new AlertDialog.Builder(settings);
                        builder.setTitle(settings.getString(R.string.quick_login));
                        builder.setMessage(settings.getString(R.string.disable_fp_dialog_msg));
                        builder.setPositiveButton(settings.getString(R.string.yes), new QuickLoginDialogListener(settings, 1));
                        builder.setNegativeButton(settings.getString(R.string.no), new QuickLoginChoiceListener(settings, 0));
                        settings.dialog = builder.create();
                        settings.dialog.setCanceledOnTouchOutside(false);
                        settings.dialog.setCancelable(false);
                        settings.dialog.show();
                    }
                    // Cleared on every path where the PIN switch is off, so the guard above covers
                    // a single change only.
                    settings.awaitingResult = false;
                } else {
                    settings.fingerprintSwitch.setChecked(false);
                    settings.errorNotifier.showError(settings.getString(R.string.toast_disable_pin));
                }
                break;
        }
    }
}
