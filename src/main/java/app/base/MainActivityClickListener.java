/*
 * Click listener that switches MainActivity to menu item 300 and dismisses its dialog.
 */
package app.base;

import android.view.View;

import com.landadex.wallet.ui.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int requestCode;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
        // requestCode is set only here and is final, so the check in onClick always passes.
        this.requestCode = 5000;
    }

    public final void onClick(View view) {
        MainActivity activity = this.activity;
        if (requestCode == 5000) {
            activity.selectMenuItem(300, 0);
            activity.dialog.dismiss();
        }
    }
}
