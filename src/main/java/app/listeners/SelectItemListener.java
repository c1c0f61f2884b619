package app.listeners;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;
import com.landadex.wallet.ui.registration.RegAddressActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

import java.util.List;
import java.util.Map;

import app.base.ScreenGuardActivity;

/**
 * Listens to select event for some items in {@link AlertDialog} instances.
 */
public final class SelectItemListener implements AdapterView.OnItemClickListener {

    /**
     * Additional object.
     */
    public final Object payload;

    /**
     * Type of action to take.
     */
    public final int kind;

    /**
     * The activity that shows the list.
     */
    public final ScreenGuardActivity owner;


    /**
     * @param payload see {@link #payload}.
     * @param owner   see {@link #owner}.
     * @param kind    see {@link #kind}.
     */
    public SelectItemListener(final ScreenGuardActivity owner, final Object payload, final int kind) {
        // The payload type depends on kind. It is an AlertDialog for kinds 0 and 5, and a List for
        // kinds 1 to 4 and the default.
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A kind that does not match its owner's type throws ClassCastException on the cast.
        switch (kind) {
            case 0: {
                final var activity = (MinorRegistrationActivity) owner;
                final var dialog = (AlertDialog) payload;
                activity.groupId = activity.groupLimits.get(position).get("id");
                activity.limitView.setText(activity.groupLimits.get(position).get("name"));
                dialog.dismiss();
                return;
            }
            case 1: {
                // call the method passing the list and the selected position
                TransferToOtherActivity.selectPhoneNumber((TransferToOtherActivity) owner, (List) payload, position);
                return;
            }
            case 2: {
                final var activity = (AswaqiDashboardActivity) owner;
                // The payload is the list itself here, so the dismiss below uses the activity's
                // own dialog field.
                final var categories = (List<Map<String, String>>) payload;
                // get the id and name of the selected item
                activity.selectedCategoryId = categories.get(position).get("id");
                // update the text view after updating the selected data
                activity.categoryButton.setText(categories.get(position).get("name"));
                // load the tags after selecting the category Id
                activity.loadAswaqiTags();
                activity.dialog.dismiss();
                return;
            }
            case 3: {
                // call the method passing the list and the selected position
                PayToActivity.applyContactPhone((PayToActivity) owner, (List) payload, position);
                return;
            }
            case 4: {
                // call the method passing the list and the selected position
                PayToActivityNewFlow.selectContact((PayToActivityNewFlow) owner, (List) payload, position);
                return;
            }
            case 5: {
                final var activity = (RegAddressActivity) owner;
                // get the dialog
                final var dialog = (AlertDialog) payload;
                // get the id and the name of the selected item
                AppController.regionId = (String) ((Map) activity.regions.get(position)).get("id");
                AppController.regionName = (String) ((Map) activity.regions.get(position)).get("name");
                // update the region text view
                activity.regionText.setText(AppController.regionName);
                // reset governorate and city text view
                activity.governorateText.setText("");
                activity.cityText.setText("");
                // dismiss the dialog
                dialog.dismiss();
                return;
            }
            default: {
                final var activity = (TransferToBankActivity) owner;
                final var banks = (List<Map<String, String>>) payload;
                // prevent multiple clicks
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) {
                    return;
                }
                activity.lastClickTime = SystemClock.elapsedRealtime();
                // get the bank service code
                activity.bankServiceCode = banks.get(position).get("bankServiceCode");
                // get the text view of the selected bank
                activity.bankText.setText(banks.get(position).get("bankAcronym"));
                // The payload holds the banks, so the activity's own dialog field is dismissed.
                activity.dialog.dismiss();
            }
        }
    }
}
