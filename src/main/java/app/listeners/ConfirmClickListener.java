package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.ui.familyManagement.AddEditMemberActivity;
import com.landadex.wallet.ui.familyManagement.FamilyManagementActivity;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;

import app.base.ScreenGuardActivity;

/**
 * Listens for confirm click in {@link AlertDialog} instances.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    /**
     * Selects which activity the listener serves.
     */
    public final int kind;

    /**
     * Current {@link AlertDialog} instance.
     */
    public final AlertDialog dialog;

    /**
     * It's {@link ScreenGuardActivity} implementation.
     */
    public final ScreenGuardActivity activity;

    /**
     * Additional text message.
     */
    public final String message;

    /**
     * Used to make some different behavior for {@link #dialog} according to its condition.
     */
    public final boolean flag;


    /**
     * When flag is true, message must be non-null, since it is compared with equals.
     */
    public ConfirmClickListener(final ScreenGuardActivity activity, final boolean flag,
                                final String message, final AlertDialog dialog,
                                final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
        this.message = message;
        this.dialog = dialog;
    }


    @Override
    public void onClick(final View v) {
        // Kind 0 expects an AddEditMemberActivity. Any other kind casts to
        // MinorRegistrationActivity.
        switch (kind) {
            case 0: {
                final var activity = (AddEditMemberActivity) this.activity;
                // prevent multiple clicks
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) {
                    return;
                }
                activity.lastClickTime = SystemClock.elapsedRealtime();
                if (flag) {
                    // if this is an edit then return to an intent view
                    if (message.equals("editFamilyMember")) {
                        final var intent = new Intent(activity.context, FamilyManagementActivity.class);
                        intent.putExtra("extraTitle", FamilyManagementActivity.serviceTitle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else { // otherwise close the dialog and finish the activity
                        // The dialog is dismissed before finish so the dialog is not left attached
                        // to a finishing activity.
                        dialog.dismiss();
                        activity.finish();
                    }
                } else { // otherwise close the dialog
                    dialog.dismiss();
                }
                return;
            }
            default: {
                // This branch mirrors kind 0 step for step, but for the minor registration
                // activity.
                final var activity = (MinorRegistrationActivity) this.activity;
                // prevent multiple clicks
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) {
                    return;
                }
                activity.lastClickTime = SystemClock.elapsedRealtime();
                if (flag) {
                    // if this is an edit then return to an intent view
                    if (message.equals("editFamilyMember")) {
                        final var intent = new Intent(activity.context, FamilyManagementActivity.class);
                        intent.putExtra("extraTitle", FamilyManagementActivity.serviceTitle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    } else { // otherwise close the dialog and finish the activity
                        dialog.dismiss();
                        activity.finish();
                    }
                } else { // otherwise close the dialog
                    dialog.dismiss();
                }
            }
        }
    }
}
