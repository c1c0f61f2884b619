package app.listeners;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.familyManagement.AddEditMemberActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;
import com.landadex.wallet.ui.registration.RegAddressActivity;
import com.landadex.wallet.ui.reports.ShortStatementActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.ScreenGuardActivity;

/**
 * Listener to listen for click on {@link AlertDialog} items.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The activity that shows the list.
     */
    public final ScreenGuardActivity owner;

    /**
     * Extra data for the action: the dialog to dismiss or the list of items.
     */
    public final Object payload;

    /**
     * The action to handle when clicked.
     */
    public final int kind;


    /**
     * The payload type depends on kind. It is an AlertDialog for kinds 0, 2, 3, 4, 5, 8 and the
     * default, and a List for kinds 1, 6 and 7.
     */
    public ItemClickListener(final ScreenGuardActivity owner,
                             final Object payload, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }


    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A kind that does not match its owner's activity type, or its payload type, throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                final var activity = (AddEditMemberActivity) owner;
                final var dialog = (AlertDialog) payload;
                // The position indexes the activity's own list, so that list must still match the
                // rows shown in the dialog.
                activity.groupId = activity.familyGroups.get(position).get("id");
                activity.limitText.setText(activity.familyGroups.get(position).get("name"));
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
                final var dialog = (AlertDialog) payload;
                final ArrayList<Map<String, String>> list = activity.governates;
                // "0" is stored as an empty id
                final var governorateId = list.get(position).get("id");
                // The "0" id maps to an empty id while the "0" row's name is still shown. A null
                // id throws NullPointerException.
                AswaqiDashboardActivity.selectedGovernateId = !governorateId.equals("0") ? governorateId : "";
                // update the text view with the selected item
                activity.governateButton.setText(list.get(position).get("name"));
                // reset the offer adapter and reload the offers
                activity.hotOfferAdapter = null;
                activity.loadCoupons();
                // reset the pages count to 0 and reset the biller adapter and request for first page
                activity.billerPage = 0;
                activity.billerAdapter = null;
                activity.billerList = new ArrayList<>();
                activity.loadListPage(2);
                dialog.dismiss();
                return;
            }
            case 3: {
                final var activity = (CouponDeliveryDataActivity) owner;
                final var dialog = (AlertDialog) payload;
                // Get the selected delivery data
                activity.deliveryInfo.deliveryTo = activity.deliveryOptions.get(position).get("deliveryTo");
                activity.deliveryInfo.deliveryDayId = activity.deliveryOptions.get(position).get("deliveryDayId");
                activity.deliveryInfo.locId = activity.deliveryOptions.get(position).get("locId");
                activity.deliveryInfo.locCode = activity.deliveryOptions.get(position).get("locCode");
                // combine the delivery data in one text view
                activity.cityTextView.setText(activity.deliveryOptions.get(position).get("deliveryTo")
                        .concat(" " + activity.getString(R.string.comma) + " ")
                        .concat(activity.deliveryOptions.get(position).get("deliveryCost")));
                activity.deliveryInfo.displayText = activity.cityTextView.getText().toString().trim();
                // A missing or non-numeric price throws here, after the fields above have already
                // been updated and before the dialog is dismissed.
                activity.deliveryInfo.deliveryPrice = Float.parseFloat(activity.deliveryOptions.get(position).get("deliveryPRICE"));
                activity.deliveryInfo.deliveryBillerId = activity.deliveryOptions.get(position).get("deliveryBillerID");
                // The size is copied so the delivery info carries the activity's current size
                // value.
                activity.deliveryInfo.size = activity.size;
                dialog.dismiss();
                return;
            }
            case 4: {
                final var activity = (CouponsActivity) owner;
                final var dialog = (AlertDialog) payload;
                final ArrayList<Map<String, String>> list;
                final var governorateId = (list = activity.governorateOptions).get(position).get("id");
                // clear any city ID or city text if old and new items are different
                if (!governorateId.equals(activity.governorateId)) {
                    activity.cityId = "";
                    activity.cityText.setText("");
                }
                // "0" is stored as an empty id
                activity.governorateId = governorateId.equals("0") ? "" : governorateId;
                // update the text view with the selected item
                activity.governorateText.setText(list.get(position).get("name"));
                // then close the dialog
                dialog.dismiss();
                return;
            }
            case 5: {
                final var activity = (CouponsStoresCategoriesActivity) owner;
                final var dialog = (AlertDialog) payload;
                // make sure to check the selected id different from "0" otherwise use empty string
                final var selectedCityId = activity.cityList.get(position).get("id");
                // The "0" id becomes an empty string, while the name of that row is still stored
                // and shown.
                activity.cityId = !selectedCityId.equals("0") ? selectedCityId : "";
                // store the name of the city
                activity.cityName = activity.cityList.get(position).get("name");
                // update the view after selecting the city
                activity.cityView.setText(activity.cityName);
                // dismiss the dialog
                dialog.dismiss();
                return;
            }
            case 6: {
                // call the method passing the list and the selected position
                PayToActivity.applyContactPhone((PayToActivity) owner, (List) payload, position);
                return;
            }
            case 7: {
                // call the method passing the list and the selected position
                PayToActivityNewFlow.selectContact((PayToActivityNewFlow) owner, (List) payload, position);
                return;
            }
            case 8: {
                final var activity = (RegAddressActivity) owner;
                // for Governorates
                final var dialog = (AlertDialog) payload;
                // get the id and the name of the selected item
                AppController.governorateId = activity.governorates.get(position).get("id");
                AppController.governorateName = activity.governorates.get(position).get("name");
                // update the governorate text view
                activity.governorateText.setText(AppController.governorateName);
                // reset city text view
                activity.cityText.setText("");
                // dismiss the dialog
                dialog.dismiss();
                return;
            }
            default: {
                final var activity = (ShortStatementActivity) owner;
                final var dialog = (AlertDialog) payload;
                //prevent multiple clicks
                if ((SystemClock.elapsedRealtime() - activity.lastClickTime) < 1000) {
                    return;
                }
                activity.lastClickTime = SystemClock.elapsedRealtime();
                // set the cashier name selected and store the cashier ID
                activity.cashierNameText.setText(activity.cashiers.get(position).get("cashierName"));
                activity.cashierId = activity.cashiers.get(position).get("cashierId");
                // reset by clear checked for all cashiers if previously checked
                activity.allCashiersCheckBox.setChecked(false);
                dialog.dismiss();
            }
        }
    }
}
