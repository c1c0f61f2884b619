/*
 * Routes a click to one of several screen actions, chosen by the integer type given at
 * construction. The actions are checking a password change and sending it to the server, finishing
 * screens, resetting the fingerprint switch, cancelling transfer dialogs and returning to the home
 * screen. The target is cast on click to the screen class the type expects, so pairing a type with
 * any other target throws ClassCastException. Branches that start a request or navigation are
 * debounced with the target's own lastClickTime field, so the screen and this listener share that
 * timestamp.
 */
package app.listeners2;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.View;

import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import app.auth2.AppUtils;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.settings.ChangeLoginPasswordActivity;
import com.landadex.wallet.ui.settings.DeleteReactivateMobileActivity;
import com.landadex.wallet.ui.settings.GenerateShortcutActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.regex.Pattern;

import transfer.TransferController;

/*
 * ActionClickListener.java
 *
 * Click handler shared by several settings and transfer screens;
 * the type selects which action runs on the target.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 to 5 each select one screen, and any other value falls to the
     * bank-transfer branch.
     */
    public final int type;

    /**
     * The screen the action works on. It is cast only when clicked, so its runtime class must
     * match the type.
     */
    public final Object target;

    public ActionClickListener(
            int type,
            Object target

    ) {

        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        switch (type) {

            case 0: {

                ChangeLoginPasswordActivity activity = (ChangeLoginPasswordActivity) target;

                // Drops clicks that come less than 1000 ms after the last accepted one.
                // elapsedRealtime counts from boot and is not moved by wall-clock changes.
                // Example: with the last click at 5000, a click at 5600 is ignored and one at 6000
                // passes.
                if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {

                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    activity.oldPassword = t0_2.i(activity.oldPasswordInput);
                    String newPassword = activity.newPasswordInput.getTextConvert().toString();
                    activity.confirmPassword = activity.confirmPasswordInput.getTextConvert().toString();
                    // Both lists are built from the new password, with a second argument of 0 and
                    // 1. The later check rejects the password if hasSequence reports a hit in
                    // either list.
                    ArrayList sequences = AppUtils.findSequences(newPassword, 0);
                    ArrayList reverseSequences = AppUtils.findSequences(newPassword, 1);

                    // 0 means the new password passed every check
                    int errorRes = 0;

                    // Checks run in this order and only the first failing one sets the message. A
                    // password that is both too short and has no digit reports the length error.
                    if (TextUtils.isEmpty(activity.oldPassword)) {
                        errorRes = R.string.toast_required_old_pass;
                    } else if (TextUtils.isEmpty(newPassword)) {
                        errorRes = R.string.toast_required_new_pass;
                    } else if (!newPassword.equals(activity.confirmPassword)) {
                        errorRes = R.string.toast_error_password_mismatch;
                    } else if (TextUtils.isEmpty(activity.confirmPassword)) {
                        errorRes = R.string.toast_required_new_pass_again;
                    } else if (activity.oldPassword.equals(newPassword)) {
                        errorRes = R.string.toast_error_password_old_new_same;
                    } else if (newPassword.length() < 8) {
                        errorRes = R.string.password_contain_8_characters;
                    } else if (AppUtils.hasSequence(sequences) || AppUtils.hasSequence(reverseSequences)) {
                        errorRes = R.string.error_password_sequences_repeated;
                    } else if (!newPassword.matches("^(?=.*[0-9]).+$")) {
                        errorRes = R.string.password_contain_numeric_digit;
                    } else if (!Pattern.compile("((?=.*[a-z])(?=.*[A-Z]).{6,20})").matcher(newPassword).matches()) {
                        errorRes = R.string.password_contain_upperCase;
                    } else if (!newPassword.matches("^(?=.*[@#$%^&+=]).+$")) {
                        errorRes = R.string.password_contain_speacial_charc;
                    }

                    // A non-zero resource id means a check failed: the error is shown and no
                    // request is sent.
                    if (errorRes != 0) {

                        activity.messageHelper.showError(activity.getString(errorRes));

                    } else {

                        StringWriter stringWriter = s0.d(activity.loadingLayout, 0);

                        try {
                            JsonWriter writer = new JsonWriter(stringWriter);
                            writer.beginObject();
                            // By this point the confirm text equals the new password, so the body
                            // is {"newPass": <new password>}.
                            writer.name("newPass").value(activity.confirmPassword);
                            writer.endObject();
                            writer.close();
                            // The reply goes to the screen's apiCallback under the tag
                            // validatePassword.
                            AppController.getInstance()
                                    .sendSecureRequest(activity.apiCallback, "validatePassword",
                                            "/api/v1.0/users/validatePassword", 1, "POST",
                                            stringWriter.toString().trim(), true);
                        } catch (Exception e) {
                        }
                    }
                }

                break;
            }

            case 1: {

                ((DeleteReactivateMobileActivity) target)
                        .finish();

                break;
            }

            case 2: {

                GenerateShortcutActivity activity = (GenerateShortcutActivity) target;
                // Reports RESULT_OK to the calling screen with an Intent that carries no extras.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();

                break;
            }

            case 3: {

                QuickLoginSettings settings = (QuickLoginSettings) target;
                // Closes the dialog and sets awaitingResult, then turns the fingerprint switch off
                // and enabled.
                settings.dialog.dismiss();
                settings.awaitingResult = true;
                settings.fingerprintSwitch.setChecked(false);
                settings.fingerprintSwitch.setEnabled(true);

                break;
            }

            case 4: {

                TransferBetweenAccountActivity activity = (TransferBetweenAccountActivity) target;
                // Cancelling the PIN step unlocks the form again, then the dialog is dismissed.
                activity.resetForm();
                activity.dialog.dismiss();

                break;
            }
            case 5: {

                ((TransferController) target)
                        .dialog.dismiss();

                break;
            }
            default: {

                TransferToBankActivity activity = (TransferToBankActivity) target;

                // Same 1000 ms debounce as the password branch, using this screen's own
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    activity.dialog.dismiss();
                    Intent intent = new Intent(activity.context, HomeActivity.class);
                    // Opens the home screen with fragment_id 600, the same extra
                    // TransferClickListener passes when leaving the account transfer screen.
                    intent.putExtra("fragment_id", 600);
                    activity.startActivity(intent);
                }

                break;
            }
        }
    }
}
