/*
 * Dismisses the AlertDialog passed to its constructor when the bound view is clicked; the kind
 * argument is stored but onClick never reads it.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dlg, int opt) {
        kind = opt;
        dialog = dlg;
    }

    @Override
    public final void onClick(View v) {
        // every kind simply closes its dialog
        dialog.dismiss();
    }
}
