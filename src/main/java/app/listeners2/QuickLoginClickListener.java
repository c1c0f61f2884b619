/*
 * Handles a view click in the quick login dialog. Type 0 sets awaitingResult, unchecks both quick
 * login switches and re-enables them. Any other type calls navigateToHome. Both dismiss the
 * screen's dialog, after the other steps.
 */
package app.listeners2;

import android.view.View;

import com.landadex.wallet.ui.settings.QuickLoginSettings;

public final class QuickLoginClickListener implements View.OnClickListener {

  public final QuickLoginSettings settings;
  public final int type;

  public QuickLoginClickListener(
      QuickLoginSettings settings,
    int type
  ) {
      this.type = type;
      this.settings = settings;
  }

  @Override
  public final void onClick(View view) {

    switch (type) {

      case 0: // turn both quick login options off
        settings.awaitingResult = true;
        settings.fingerprintSwitch.setChecked(false);
        settings.loginPinSwitch.setChecked(false);
        settings.fingerprintSwitch.setEnabled(true);
        settings.loginPinSwitch.setEnabled(true);
        settings.dialog.dismiss();
        break;

      default:
        settings.navigateToHome();
        settings.dialog.dismiss();
        break;
    }
  }
}
