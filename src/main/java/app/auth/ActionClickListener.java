/*
 * Handles taps on the buttons of a LoginFragment dialog, with the mode given at construction
 * choosing the action. Every mode ignores a tap that comes within one second of the owner's last
 * recorded request. Mode 0 either opens the stored contract PDF in an outside viewer or closes the
 * dialog and requests the agreement. Any other mode closes the dialog and may then show the
 * minor-user dialog.
 */
package app.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.core.content.FileProvider;

import com.landadex.wallet.R;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final LoginFragment owner;
    /**
     * When true, mode 0 opens the contract file instead of closing the dialog, and the other modes
     * close the dialog without showing the minor dialog.
     */
    public final boolean openFile;
    public final int mode;

    public ActionClickListener(LoginFragment owner, boolean openFile, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.openFile = openFile;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // The timestamp lives on the owner, so this throttle is shared with any other
                // listener that updates lastRequestTime; a tap at 5000 ms after one at 4400 ms is
                // ignored because 600 is below 1000.
                if (SystemClock.elapsedRealtime() - owner.lastRequestTime >= 1000) {
                    // The time is recorded before acting, so a tap whose file open then fails
                    // still starts a new one-second window.
                    owner.lastRequestTime = SystemClock.elapsedRealtime();
                    if (openFile) {
                        File file = new File(owner.downloadDirPath, owner.contractFileName);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(FileProvider.a(owner.getActivity(), "com.landadex.wallet.provider").b(file), "application/pdf");
                        // Without this grant the chosen viewer could not read the content URI that
                        // FileProvider builds for the file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent intentCreateChooser = Intent.createChooser(intent, owner.getString(R.string.open_with));
                        try {
                            owner.startActivityForResult(intentCreateChooser, 1);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // No app can handle the chooser, so the user is asked to install a PDF
                            // reader; on this path the dialog stays open.
                            app.auth2.AppUtils.showMessage(owner.getActivity(), owner.getString(R.string.install_pdf_reader));
                            return;
                        }
                    }
                    // Reached only when openFile is false; the dialog is closed before the
                    // agreement request starts.
                    dialog.dismiss();
                    owner.requestAgreement();
                    return;
                }
                return;
            default:
                if (SystemClock.elapsedRealtime() - owner.lastRequestTime >= 1000) {
                    owner.lastRequestTime = SystemClock.elapsedRealtime();
                    dialog.dismiss();
                    if (!openFile) {
                        owner.showMinorDialog(owner.minorMessage);
                    }
                }
                break;
        }
    }
}
