/*
 * Handles a dialog button on the quick login settings screen, chosen by type. Type 0 puts the
 * login PIN switch back on, 1 asks the server to disable fingerprint login and any other value
 * asks it to pre-enable the quick access PIN. The server branches show the loading layout and send
 * an empty POST body. The reply goes to the screen's apiCallback under the tag disableFP or
 * preEnablePin.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.settings.QuickLoginSettings;

public final class QuickLoginDialogListener implements DialogInterface.OnClickListener {

  public final QuickLoginSettings settings;

  public final int type;

  public QuickLoginDialogListener(
          QuickLoginSettings settings,
          int type) {

    this.type = type;
    this.settings = settings;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    switch (type) {
      case 0: // keep the login PIN switch on

        dialog.dismiss();
        settings.awaitingResult = true;
        settings.loginPinSwitch.setChecked(true);
        settings.loginPinSwitch.setEnabled(true);
        break;

      case 1: // disable fingerprint login

        // Within 1000 ms of the last accepted click, the dialog stays open and nothing is sent.
        // Both server branches use the screen's lastClickTime.
        if (SystemClock.elapsedRealtime() - settings.lastClickTime < 1000) {
          return;
        }

        settings.lastClickTime = SystemClock.elapsedRealtime();

        dialog.dismiss();
        settings.loadingLayout.setVisibility(View.VISIBLE);

        AppController.getInstance()
                .sendSecureRequest(
                        settings.apiCallback,
                        "disableFP",
                        "/api/v1.0/users/disableFP",
                        1,
                        "POST",
                        "",
                        false
                );

        // The switch is enabled again as soon as sendSecureRequest returns, without waiting for
        // the reply.
        settings.fingerprintSwitch.setEnabled(true);
        break;

      default: // pre-enable the quick access PIN

        if (SystemClock.elapsedRealtime() - settings.lastClickTime < 1000) {
          return;
        }

        settings.lastClickTime = SystemClock.elapsedRealtime();

        dialog.dismiss();
        settings.loadingLayout.setVisibility(View.VISIBLE);

        AppController.getInstance()
                .sendSecureRequest(
                        settings.apiCallback,
                        "preEnablePin",
                        "/api/v1.0/users/preEnableQuickAccessPin",
                        1,
                        "POST",
                        "",
                        false
                );

        settings.loginPinSwitch.setEnabled(true);
        break;

    }

  }
}
