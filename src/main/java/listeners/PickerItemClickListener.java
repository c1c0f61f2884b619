package listeners;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;

/**
 * Picks in the agent search's lists: mode 0 a governorate, mode 1 a city.
 */
public final class PickerItemClickListener implements AdapterView.OnItemClickListener {
    public final LocateAgentActivity activity;
    public final int mode;

    public PickerItemClickListener(LocateAgentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocateAgentActivity a = this.activity;
        if (SystemClock.elapsedRealtime() - a.lastClickTime < 1000) {
            return;
        }
        a.lastClickTime = SystemClock.elapsedRealtime();
        if (mode == 0) {
            // A new governorate clears the city chosen under the old one.
            a.selectedCityId = "";
            a.cityText.setText("");
            a.selectedGovernorateId = a.governorates.get(position).get("id");
            a.governorateText.setText(a.governorates.get(position).get("name"));
        } else {
            a.selectedCityId = a.cities.get(position).get("id");
            a.cityText.setText(a.cities.get(position).get("name"));
        }
        a.dialog.dismiss();
    }
}
