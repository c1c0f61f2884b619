/*
 * Handles a dialog button on the quick login settings screen. Type 0 turns the fingerprint switch
 * back on and any other type turns the login PIN switch off. Both close the dialog, set
 * awaitingResult and leave the switch enabled.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.landadex.wallet.ui.settings.QuickLoginSettings;

public final class QuickLoginChoiceListener implements DialogInterface.OnClickListener {

  public final QuickLoginSettings settings;
  public final int type;

  public QuickLoginChoiceListener(
          QuickLoginSettings settings,
          int type) {

    this.type = type;
    this.settings = settings;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {

    // The which argument is ignored, so every button wired to one instance does the same thing.
    switch (type) {

      case 0: // keep the fingerprint switch on
        dialog.dismiss();
        settings.awaitingResult = true;
        settings.fingerprintSwitch.setChecked(true);
        settings.fingerprintSwitch.setEnabled(true);
        break;

      default: // turn the login PIN switch off
        dialog.dismiss();
        settings.awaitingResult = true;
        settings.loginPinSwitch.setChecked(false);
        settings.loginPinSwitch.setEnabled(true);
        break;

    }

  }
}
