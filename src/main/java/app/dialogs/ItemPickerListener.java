/*
 * Handles a tap in a picker list for two screens. Kind 0 turns the chosen row into the stage
 * filter of DeliveryAswaqiActivity; any other kind records a chosen cashier on
 * MerchantOrdersActivity and opens a confirmation. Each row of items is a Map read by position, so
 * items must be the same list the dialog displays.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import app.base.ScreenGuardActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class ItemPickerListener implements AdapterView.OnItemClickListener {
    public final ScreenGuardActivity host;
    public final List items;
    public final AlertDialog dialog;
    public final int kind;

    public ItemPickerListener(ScreenGuardActivity host, List items, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.host = host;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int kind = this.kind;
        Dialog dialog = this.dialog;
        List items = this.items;
        ScreenGuardActivity host = this.host;
        switch (kind) {
            case 0: {
                DeliveryAswaqiActivity m = (DeliveryAswaqiActivity) host;
                int i = DeliveryAswaqiActivity.initialValue;
                m.getClass();
                // The id strings "10" and "11" each expand to a fixed group of stage numbers. Any
                // other id is put alone, as its String value rather than as a number.
                if (((String) ((Map) items.get(position)).get("id")).equals("10")) {
                    m.stages = new JSONArray();
                    m.stages.put(0);
                    m.stages.put(1);
                    m.stages.put(2);
                    m.stages.put(3);
                    m.stages.put(4);
                } else if (((String) ((Map) items.get(position)).get("id")).equals("11")) {
                    m.stages = new JSONArray();
                    m.stages.put(4);
                    m.stages.put(5);
                    m.stages.put(9);
                } else {
                    m.stages = new JSONArray();
                    m.stages.put(((Map) items.get(position)).get("id"));
                }
                // The text shown afterwards is the row's "value" entry.
                m.orderStatusText.setText((CharSequence) ((Map) items.get(position)).get("value"));
                dialog.dismiss();
                return;
            }
            default: {
                MerchantOrdersActivity m = (MerchantOrdersActivity) host;
                int i = MerchantOrdersActivity.currentPage;
                m.getClass();
                // The picked row's id and name are kept on the activity before the dialog closes
                // and the confirmation opens.
                m.pendingStage = (String) ((Map) items.get(position)).get("id");
                m.selectedCashierName = (String) ((Map) items.get(position)).get("name");
                dialog.dismiss();
                m.showConfirmDialog("", "", 1);
                return;
            }
        }
    }
}
