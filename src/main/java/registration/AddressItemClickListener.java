/*
 * Handles a tap in an address picker dialog. It copies the chosen row's id and name into static
 * AppController fields, shows the name in the matching field of RegAddressActivity and closes the
 * dialog. The mode given at construction chooses between the country list and the city list.
 */
package registration;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.registration.RegAddressActivity;

public final class AddressItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final RegAddressActivity activity;
    public final AlertDialog dialog;

    public AddressItemClickListener(RegAddressActivity activity, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RegAddressActivity activity = this.activity;
        AlertDialog dialog = this.dialog;
        // Mode 0 reads activity.countries and every other value reads activity.cities, so position
        // must index the list that the dialog was showing.
        switch (mode) {
            case 0:
                AppController.countryId = activity.countries.get(position).get("id");
                AppController.countryName = activity.countries.get(position).get("name");
                activity.countryText.setText(AppController.countryName);
                // The extra address fields are only shown for country id 134
                if (AppController.countryId.equals("134")) {
                    activity.regionText.setVisibility(View.VISIBLE);
                    activity.governorateText.setVisibility(View.VISIBLE);
                    activity.cityText.setVisibility(View.VISIBLE);
                } else {
                    activity.regionText.setVisibility(View.GONE);
                    activity.governorateText.setVisibility(View.GONE);
                    activity.cityText.setVisibility(View.GONE);
                }
                // The three dependent fields are emptied on each country choice, whether they were
                // just shown or hidden; AppController.cityId and cityName are not changed here.
                activity.regionText.setText("");
                activity.governorateText.setText("");
                activity.cityText.setText("");
                dialog.dismiss();
                break;

            default:
                // Each row is a map, and its "id" and "name" entries are copied as they are.
                AppController.cityId = activity.cities.get(position).get("id");
                AppController.cityName = activity.cities.get(position).get("name");
                activity.cityText.setText(AppController.cityName);
                dialog.dismiss();
                break;
        }
    }
}
