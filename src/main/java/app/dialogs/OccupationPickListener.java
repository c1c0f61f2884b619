/*
 * Handles a pick in a list dialog for one of three screens, chosen by the index given at
 * construction, then dismisses that dialog. Index 0 turns a SimpleAdapter row's text form into a
 * map and stores its id and name on a DeliveryAswaqiActivity. Index 1 reads a List of maps and
 * sets the sort value and label on a CouponsActivity. Any other index parses a row for
 * RegOccupationDetails, records the job position in AppController statics and sets the income hint
 * from the row's status. The items object and the activity must be the types that index casts them
 * to.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.registration.RegOccupationDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ScreenGuardActivity;

public final class OccupationPickListener implements AdapterView.OnItemClickListener {
    public final int index;
    public final AlertDialog alertDialog;
    /**
     * A SimpleAdapter for index 0 and the default case, a List of maps for index 1.
     */
    public final Object items;
    public final ScreenGuardActivity screenGuardActivity;

    public OccupationPickListener(ScreenGuardActivity activity, Object items, AlertDialog alertDialog, int i) {
        this.index = i;
        this.screenGuardActivity = activity;
        this.items = items;
        this.alertDialog = alertDialog;
    }

    @Override 
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = this.index;
        AlertDialog alertDialog = this.alertDialog;
        ScreenGuardActivity screenGuardActivity = this.screenGuardActivity;
        // Starts at 3 so that status "4" keeps it and selects the hourly hint; the other statuses
        // overwrite it.
        int rateIndex = 3;
        String str;
        Map hashMap;
        String[] split;
        int length;
        int j;
        String[] pair;
        switch (i) {
            case 0:
                DeliveryAswaqiActivity deliveryAswaqiActivity = (DeliveryAswaqiActivity) screenGuardActivity;
                SimpleAdapter simpleAdapter = (SimpleAdapter) this.items;
                int initialValue = DeliveryAswaqiActivity.initialValue;
                // Item text looks like "{key=value, key=value}"
                str = String.valueOf(simpleAdapter.getItem(position));
                hashMap = new HashMap();
                // Entries are split on "," and the first "="; a fragment without "=" belongs to
                // the previous value, which itself contained a comma.
                split = str.substring(1, str.length() - 1).split(",");
                // Example: "{id=7, name=Fruit, Veg}" loses its braces and splits into "id=7", "
                // name=Fruit" and " Veg". The last has no "=", so it is appended to name, giving
                // id "7" and name "Fruit, Veg".
                length = split.length;
                j = 0;
                // Null until the first key is seen, so a leading fragment without "=" becomes its
                // own key with an empty value.
                String lastKey = null;
                while (j < length) {
                    pair = split[j].split("=", 2);
                    if (pair.length < 2 && lastKey != null) {
                        hashMap.put(lastKey, (hashMap.get(lastKey) + "," + split[j]).trim());
                    } else {
                        lastKey = pair[0].trim();
                        hashMap.put(lastKey, pair.length < 2 ? "" : pair[1].trim());
                    }
                    j++;
                }
                // billerId becomes null when the row has no "id" key.
                deliveryAswaqiActivity.billerId = (String) hashMap.get("id");
                deliveryAswaqiActivity.merchantText.setText((CharSequence) hashMap.get("name"));
                alertDialog.dismiss();
                return;
            case 1:
                CouponsActivity couponsActivity = (CouponsActivity) screenGuardActivity;
                int defaultType = CouponsActivity.DEFAULT_TYPE;
                // The same list position supplies both "value" and "name" from one map.
                couponsActivity.orderBy = (String) ((Map) ((List) this.items).get(position)).get("value");
                couponsActivity.orderByText.setText((CharSequence) ((Map) ((List) this.items).get(position)).get("name"));
                alertDialog.dismiss();
                return;
            default:
                RegOccupationDetails regOccupationDetails = (RegOccupationDetails) screenGuardActivity;
                SimpleAdapter occupationAdapter = (SimpleAdapter) this.items;
                int defaultFlag = RegOccupationDetails.DEFAULT_FLAG;
                // The row's text, minus its first and last character, goes to the activity's
                // parseKeyValue, whose map supplies "id", "status" and "name".
                str = String.valueOf(occupationAdapter.getItem(position));
                hashMap = regOccupationDetails.parseKeyValue(str.substring(1, str.length() - 1));
                AppController.jobPositionId = (String) hashMap.get("id");
                String status = (String) hashMap.get("status");
                // 49 to 52 are the hash codes of the one-character strings "1" to "4"; equals then
                // confirms the match, and any other status gives -1.
                switch (status.hashCode()) {
                    case 49:
                        if (status.equals("1")) {
                            rateIndex = 0;
                            break;
                        }
                        rateIndex = -1;
                        break;
                    case 50:
                        if (status.equals("2")) {
                            rateIndex = 1;
                            break;
                        }
                        rateIndex = -1;
                        break;
                    case 51:
                        if (status.equals("3")) {
                            rateIndex = 2;
                            break;
                        }
                        rateIndex = -1;
                        break;
                    case 52:
                        if (status.equals("4")) {
                            break;
                        }
                        rateIndex = -1;
                        break;
                    default:
                        rateIndex = -1;
                        break;
                }
                // "1" gives yearly, "2" monthly, "3" weekly and "4" hourly; -1 falls back to the
                // monthly hint.
                switch (rateIndex) {
                    case 0:
                        regOccupationDetails.incomeField.setHint(regOccupationDetails.getString(R.string.yearly_rate));
                        break;
                    case 1:
                        regOccupationDetails.incomeField.setHint(regOccupationDetails.getString(R.string.monthly_rate));
                        break;
                    case 2:
                        regOccupationDetails.incomeField.setHint(regOccupationDetails.getString(R.string.weekly_rate));
                        break;
                    case 3:
                        regOccupationDetails.incomeField.setHint(regOccupationDetails.getString(R.string.hourly_rate));
                        break;
                    default:
                        regOccupationDetails.incomeField.setHint(regOccupationDetails.getString(R.string.monthly_rate));
                        break;
                }
                // Stored in AppController next to jobPositionId, and the view shows that same
                // value.
                AppController.jobPositionName = (String) hashMap.get("name");
                regOccupationDetails.jobPositionView.setText(AppController.jobPositionName);
                alertDialog.dismiss();
                return;
        }
    }
}
