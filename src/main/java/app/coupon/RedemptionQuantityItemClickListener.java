/*
 * Writes a quantity picked from a dialog list into a text view and closes the dialog. When the
 * view is the received-quantity field and the pick equals the expected count, it also turns the
 * given switch on.
 */
package app.coupon;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.landadex.wallet.R;

import java.util.ArrayList;

public final class RedemptionQuantityItemClickListener implements AdapterView.OnItemClickListener {
    public final ArrayList items;
    public final TextView textView;
    public final int expected;
    public final SwitchCompat toggle;
    public final AlertDialog dialog;

    public RedemptionQuantityItemClickListener(TextView textView, ArrayList items, int expected, SwitchCompat toggle, AlertDialog dialog) {
        this.textView = textView;
        this.items = items;
        this.expected = expected;
        this.toggle = toggle;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> list, View itemView, int position, long id) {
        // String.valueOf turns the picked element into the shown text, whatever its type. The
        // position indexes items directly.
        String vt = String.valueOf(items.get(position));
        textView.setText(vt);
        // Switch on automatically once the full quantity is marked as received
        if (textView.getId() == R.id.txt_qt_received && Integer.parseInt(textView.getText().toString()) == expected) {
            // Example: with expected 5, a pick of 5 checks the switch. A pick of 3 leaves the
            // switch as it was, since it is never unchecked here.
            toggle.setChecked(true);
        }
        dialog.dismiss();
    }
}
