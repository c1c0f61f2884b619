package listeners;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.ui.msuCardDelivery.MsuCardDeliveryActivity;

/**
 * Picks in the card delivery lists: mode 0 the delivery agent, mode 1 a governorate.
 */
public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final MsuCardDeliveryActivity activity;
    public final int mode;

    public ItemSelectListener(MsuCardDeliveryActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MsuCardDeliveryActivity a = this.activity;
        if (SystemClock.elapsedRealtime() - a.lastClickTime < 1000) {
            return;
        }
        a.lastClickTime = SystemClock.elapsedRealtime();
        if (mode == 0) {
            a.agentId = a.deliveryAgents.get(position).get("id");
            a.agentNameText.setText(a.deliveryAgents.get(position).get("name"));
        } else {
            // A new governorate clears the city and the agent chosen under the old one.
            a.governorateId = a.governorates.get(position).get("id");
            a.governorateText.setText(a.governorates.get(position).get("name"));
            a.cityId = "";
            a.cityText.setText("");
            a.agentId = "";
            a.agentNameText.setText("");
        }
        a.alertDialog.dismiss();
    }
}
