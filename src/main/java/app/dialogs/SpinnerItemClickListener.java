/*
 * Handles a pick in a list dialog for one of five screens, chosen by the index given at
 * construction. Each case casts the activity and items to the types it expects, copies the chosen
 * row's id and display text into that activity's fields and label, and dismisses the list dialog.
 * Index 0 picks a cashier on DeliveryAswaqiActivity and may open a confirmation dialog instead.
 * Indexes 1 and 3 replace a single-entry JSONArray filter on MerchantOrdersActivity and
 * MyPurchasesActivity. Index 2 sets the gender on MinorRegistrationActivity. Any other index sets
 * the job title on RegOccupationDetails and resets the job position and income that depend on it.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyPurchasesActivity;
import com.landadex.wallet.ui.registration.RegOccupationDetails;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.base.ScreenGuardActivity;

public final class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    public final int index;
    public final AlertDialog alertDialog;
    /**
     * A List of maps with "id" and "name" or "value" keys for indexes 0 to 3, a SimpleAdapter for
     * the default case.
     */
    public final Object items;
    public final ScreenGuardActivity screenGuardActivity;

    public SpinnerItemClickListener(ScreenGuardActivity activity, Object items, AlertDialog alertDialog, int i) {
        this.index = i;
        this.screenGuardActivity = activity;
        this.items = items;
        this.alertDialog = alertDialog;
    }

    @Override 
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 0 is View.VISIBLE; the default case may switch it to 8, View.GONE.
        int visibility = 0;
        int i = this.index;
        AlertDialog alertDialog = this.alertDialog;
        Object obj = this.items;
        ScreenGuardActivity screenGuardActivity = this.screenGuardActivity;
        switch (i) {
            case 0:
                DeliveryAswaqiActivity deliveryAswaqiActivity = (DeliveryAswaqiActivity) screenGuardActivity;
                List cashiers = (List) obj;
                // While cashierFilterPending is set, a pick opens a confirmation dialog instead of
                // assigning the cashier directly; the chosen id and name wait in
                // deliveryCashierId/assignedCashierName.
                if (deliveryAswaqiActivity.cashierFilterPending) {
                    deliveryAswaqiActivity.deliveryCashierId = (String) ((Map) cashiers.get(position)).get("id");
                    deliveryAswaqiActivity.assignedCashierName = (String) ((Map) cashiers.get(position)).get("name");
                    // The list dialog closes before the confirmation opens, so cancelling the
                    // confirmation does not bring the list back.
                    alertDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(deliveryAswaqiActivity);
                    View inflate = View.inflate(deliveryAswaqiActivity, R.layout.dialog_custom_input, null);
                    TextView txtDialogHeader = (TextView) inflate.findViewById(R.id.txtDialogHeader);
                    txtDialogHeader.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(deliveryAswaqiActivity.appContext.getResources(), R.color.grey, null));
                    txtDialogHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                    // The title reads as the confirmation text, then the cashier name in quotes,
                    // then the question-mark string.
                    txtDialogHeader.setText(deliveryAswaqiActivity.getString(R.string.confirmation_cashier).concat(" \"").concat(deliveryAswaqiActivity.assignedCashierName).concat("\" ").concat(deliveryAswaqiActivity.getString(R.string.question_mark)));
                    Button btnOk = (Button) inflate.findViewById(R.id.btnOk);
                    Button btnCancel = (Button) inflate.findViewById(R.id.btnCancel);
                    EditTextRegular etxtDialogMessage = (EditTextRegular) inflate.findViewById(R.id.etxtDialogMessage);
                    etxtDialogMessage.setHint(deliveryAswaqiActivity.getString(R.string.notes));
                    btnOk.setText(deliveryAswaqiActivity.getString(R.string.confirm));
                    // Notes are capped at 250 characters.
                    etxtDialogMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
                    etxtDialogMessage.setSelection(etxtDialogMessage.getText().length());
                    etxtDialogMessage.setGravity(Gravity.START);
                    builder.setView(inflate);
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // Cancel only closes the confirmation; the pending id and name stay stored on
                    // the activity.
                    btnCancel.setOnClickListener(new DialogDismissListener(dialog, 2));
                    // OK goes to ClickActionListener index 0 with the confirmation dialog, the
                    // activity and the notes field.
                    btnOk.setOnClickListener(new ClickActionListener(0, dialog, deliveryAswaqiActivity, etxtDialogMessage));
                    return;
                }
                // Without the pending flag, the pick is applied at once to cashierId and the
                // visible name.
                deliveryAswaqiActivity.cashierId = (String) ((Map) cashiers.get(position)).get("id");
                deliveryAswaqiActivity.cashierNameText.setText((CharSequence) ((Map) cashiers.get(position)).get("name"));
                alertDialog.dismiss();
                return;
            case 1:
                MerchantOrdersActivity merchantOrdersActivity = (MerchantOrdersActivity) screenGuardActivity;
                List stages = (List) obj;
                (merchantOrdersActivity.couponStages = new JSONArray()).put(((Map) stages.get(position)).get("id"));
                merchantOrdersActivity.stageText.setText((CharSequence) ((Map) stages.get(position)).get("value"));
                // Stages "0".."3" map to pages 1..4, anything else to -1
                MerchantOrdersActivity.currentPage = !((String) ((Map) stages.get(position)).get("id")).equals("0") && !((String) ((Map) stages.get(position)).get("id")).equals("1") && !((String) ((Map) stages.get(position)).get("id")).equals("2") && !((String) ((Map) stages.get(position)).get("id")).equals("3") ? -1 : Integer.parseInt((String) ((Map) stages.get(position)).get("id")) + 1;
                // Notifies filterAdapter after couponStages and currentPage have changed.
                merchantOrdersActivity.filterAdapter.notifyDataSetChanged();
                alertDialog.dismiss();
                return;
            case 2:
                MinorRegistrationActivity minorRegistrationActivity = (MinorRegistrationActivity) screenGuardActivity;
                List genders = (List) obj;
                minorRegistrationActivity.genderView.setText((CharSequence) ((Map) genders.get(position)).get("name"));
                // The label shows "name", while the stored gender is the row's "id".
                minorRegistrationActivity.gender = (String) ((Map) genders.get(position)).get("id");
                alertDialog.dismiss();
                return;
            case 3:
                MyPurchasesActivity myPurchasesActivity = (MyPurchasesActivity) screenGuardActivity;
                List statuses = (List) obj;
                (myPurchasesActivity.statusFilter = new JSONArray()).put(((Map) statuses.get(position)).get("id"));
                myPurchasesActivity.orderStatusText.setText((CharSequence) ((Map) statuses.get(position)).get("value"));
                alertDialog.dismiss();
                return;
            default:
                RegOccupationDetails regOccupationDetails = (RegOccupationDetails) screenGuardActivity;
                // The row's text form loses its first and last character before parseKeyValue
                // turns it into a map.
                String str = String.valueOf(((SimpleAdapter) obj).getItem(position));
                HashMap<String, String> hashMap = regOccupationDetails.parseKeyValue(str.substring(1, str.length() - 1));
                AppController.jobTitleId = hashMap.get("id");
                AppController.jobTitleStatus = hashMap.get("status");
                // Only status "1" keeps the job position and income inputs visible; every other
                // status hides both.
                if (!AppController.jobTitleStatus.equals("1")) {
                    visibility = 8;
                }
                regOccupationDetails.jobPositionView.setVisibility(visibility);
                regOccupationDetails.incomeField.setVisibility(visibility);
                // The previous job position and income are cleared, so a position chosen under an
                // earlier title is not kept.
                regOccupationDetails.jobPositionView.setText("");
                AppController.jobPositionId = "";
                AppController.income = "";
                regOccupationDetails.incomeField.setText("");
                regOccupationDetails.incomeField.setSelection(regOccupationDetails.incomeField.getTextConvert().length());
                AppController.jobTitleName = hashMap.get("name");
                regOccupationDetails.jobTitleView.setText(AppController.jobTitleName);
                alertDialog.dismiss();
                return;
        }
    }
}
