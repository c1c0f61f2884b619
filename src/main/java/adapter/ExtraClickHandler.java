/*
 * Runs one of twenty-nine numbered click behaviours, or a default, chosen by an integer code fixed
 * when the listener is built. The paired object is cast to the type that code expects and then
 * acted on. Most cases work on fields of a screen object. Many drop a click that comes within 1000
 * ms of the time stored on that object, then check its input, write a JSON body with JsonWriter
 * and pass it to the application's secure request sender. Others dismiss, build or show dialogs.
 * The listener keeps no state beyond the code and the object, so a code paired with the wrong
 * object fails with a ClassCastException on the first click, not at construction.
 */
package adapter;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.JsonWriter;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.LanguageActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.CouponSearchActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferPointsToCashActivity;
import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;
import com.landadex.wallet.ui.palpayServicesMenu.AddPayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PayeeRequestStatusActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyCartActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.MerchantTopupActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;
import com.landadex.wallet.ui.payToMenu.PayToResultsActivity;
import com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity;
import com.landadex.wallet.ui.registration.AttentionActivity;
import com.landadex.wallet.ui.registration.DeclarationNoOtherWalletActivity;
import com.landadex.wallet.ui.registration.RegPrivacyPolicyActivity;
import com.landadex.wallet.ui.registration.RegSelfieActivity;
import com.landadex.wallet.ui.registration.RegSetCredentials;
import com.landadex.wallet.ui.registration.RegistrationMainActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.clicks.ClickAction;
import compat.PermissionCompat;
import core.PrefCrypto;
import app.coupon.DeliveryTimeChangeListener;
import app.coupon.DeliveryTimeSetListener;
import app.dialogs.DeliveryMessagesDialog;
import app.inputcontent.ActionDispatcher;
import app.auth.DashboardFragment;
import app.auth.ResendActivationFragment;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.ui.handlers.RequestCardFlow;
import app.auth2.AppUtils;
import helpers.LegacyTimePickerDialog;
import app.auth2.Prefs;
import ui.widget.MessageHelper;
import model.VendorVariable;
import model.PayeeStatusItem;
import app.payee.PayeeScreen;
import compat.PermissionHelper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.adapter.ClickHandler;
import app.adapter.ApprovedTopupAdapter;
import app.adapter.PayeeStatusAdapter;
import app.adapter.TransactionAdapter;

/**
 * One listener class serves many buttons. The caller picks the behaviour through the id it passes,
 * and the extra must be of the type that case casts to. For example, id 4 needs a
 * BarcodeReaderActivity and id 21 an appcompat AlertDialog.
 */
public final class ExtraClickHandler implements View.OnClickListener {
    /**
     * Chooses the case in onClick. Values 0 to 28 each have their own case, and every other value,
     * negatives included, runs the default registration reset.
     */
    public final int id;
    /**
     * The object a case works on, cast on every click. Nothing checks its type here, so a wrong
     * type only shows up when the view is clicked.
     */
    public final Object extra;

    /**
     * Stores both values unchanged. A null extra is accepted here but throws NullPointerException
     * in every case except 1, since each of them dereferences it.
     */
    public ExtraClickHandler(int id, Object extra) {
        this.id = id;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        // A case that rejects a click returns instead of breaking. The switch is the last
        // statement, so both paths end the call the same way.
        switch (id) {

            case 0: {
                // Case 0 handles the delete control of a payee-status row. The holder supplies
                // both the adapter's callback and the row's position.
                PayeeStatusAdapter.PayeeStatusViewHolder holder = (PayeeStatusAdapter.PayeeStatusViewHolder) extra;

                PayeeStatusAdapter.PayeeStatusCallback cb = holder.adapter.callback;

                // With no callback set on the adapter, the tap is ignored before any debounce time
                // is recorded.
                if (cb != null) {
                    // Row position at the moment of the click. It becomes the screen's
                    // selectedIndex and the index into its payees list.
                    int pos = holder.getAdapterPosition();
                    // The callback is cast to ActionDispatcher, and its target to the payee status
                    // screen. The debounce time, selected index, payee list and dialog all live on
                    // that screen.
                    PayeeRequestStatusActivity activity = (PayeeRequestStatusActivity) ((ActionDispatcher) cb).target;

                    // Debounce: a tap within 1000 ms of the last accepted one is dropped.
                    // elapsedRealtime counts from boot and is not moved by wall-clock changes.
                    // Example: last accepted at 50000 ms and a tap at 50600 ms gives 600 < 1000,
                    // so the method returns.
                    if (SystemClock.elapsedRealtime() - activity.lastTime < 1000) {
                        return;
                    }

                    // The time is stored only after the check passes, so rejected taps do not push
                    // the window forward.
                    activity.lastTime = SystemClock.elapsedRealtime();

                    // Delete icon
                    activity.selectedIndex = pos;
                    // The payee id is copied into an int now. The confirm button is then bound to
                    // the payee that was tapped, whatever selectedIndex later becomes.
                    int payeeId = activity.payees.get(activity.selectedIndex).id;

                    // The confirmation dialog reuses the generic custom layout and sets its
                    // message and both button labels here, so the layout's own texts are not
                    // shown.
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                    View newView = View.inflate(activity, R.layout.dialog_custom, null);
                    final Button btnOk = newView.findViewById(R.id.btnOk);
                    final Button btnCancel = newView.findViewById(R.id.btnCancel);

                    ((TextView) newView.findViewById(R.id.txtDialogMessage)).setText(activity.getString(R.string.message_confirm_delete_payee));
                    btnOk.setText(activity.getString(R.string.yes));
                    btnCancel.setText(activity.getString(R.string.no));

                    // No is wired to ClickAction code 15 on the screen, and Yes to the base
                    // ClickHandler with the captured payee id and code 1. What each does is
                    // defined in those classes.
                    btnCancel.setOnClickListener(new ClickAction(15, activity));
                    btnOk.setOnClickListener(new app.base.ClickHandler(activity, payeeId, 1));

                    // The created dialog is stored on the screen before show, so code that holds
                    // the screen, such as the No handler, can reach it.
                    activity.dialog = androidx.fragment.app.s0.b(builder, newView, false);
                    activity.dialog.show();
                }

                break;
            }



            // Code 1 is accepted but does nothing, so a view given this code stays clickable with
            // no effect.
            case 1: {
                // no action for this listener
                break;
            }



            case 2: {
                // Case 2 forwards a transaction row tap, by adapter position, to the adapter's
                // callback cast to ActionDispatcher.
                TransactionAdapter.TransactionViewHolder holder = (TransactionAdapter.TransactionViewHolder) extra;

                TransactionAdapter.TransactionCallback cb = holder.adapter.callback;

                // With no callback the tap is dropped.
                if (cb != null) {
                    int pos = holder.getAdapterPosition();
                    ((ActionDispatcher) cb).onItemClick(pos);
                }
                break;
            }



            case 3: {
                // Case 3 works like case 2 but calls the approved-topup callback through its own
                // interface, without a cast.
                ApprovedTopupAdapter.ApprovedTopupViewHolder holder = (ApprovedTopupAdapter.ApprovedTopupViewHolder) extra;

                ApprovedTopupAdapter.ApprovedTopupCallback cb = holder.adapter.callback;

                if (cb != null) cb.onItemClick(holder.getAdapterPosition());
                break;
            }



            case 4: {
                // Case 4 lets the user pick an image from which the reader screen can take a code.
                BarcodeReaderActivity activity = (BarcodeReaderActivity) extra;

                // failureCount is static, so all reader screens share it. When it equals 3, the
                // picker is refused with a too-many-retries toast.
                if (BarcodeReaderActivity.failureCount == 3) {
                    AppUtils.showToast(activity, activity.getString(R.string.qr_too_many_retires));
                    return;
                }

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The picked image comes back to the activity's onActivityResult with request code
                // 111.
                activity.startActivityForResult(Intent.createChooser(intent, "Select File"), 111);
                break;
            }



            case 5: {

                // Case 5 is the language screen's continue button. It is debounced at 1000 ms and
                // starts MainActivity, and this code does not finish the language screen.
                LanguageActivity activity = (LanguageActivity) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();
                activity.startActivity(new Intent(activity, MainActivity.class));

                break;
            }



            case 6: {
                // Case 6 selects menu item 300 with argument 0 on the main screen, then dismisses
                // the dialog stored on it. The dialog field must already be set, or dismiss
                // throws. Case 11 passes the same 300 as fragment_id.
                MainActivity activity = (MainActivity) extra;

                activity.selectMenuItem(300, 0);
                activity.dialog.dismiss();
                break;
            }



            case 7: {
                // Cases 7, 9, 12 and 20 each only dismiss the dialog stored on their screen
                // object.
                RequestCardFlow activity = (RequestCardFlow) extra;
                activity.dialog.dismiss();
                break;
            }



            case 8: {
                // Case 8 sends a free-text delivery message typed into the dialog's message input.
                DeliveryMessagesDialog holder = (DeliveryMessagesDialog) extra;

                // The text is read from the input through a helper. An empty result stops with an
                // enter-message toast before any JSON is written or any request is made.
                String message = androidx.fragment.app.t0_2.i(holder.messageInput);

                if (TextUtils.isEmpty(message)) {
                    AppUtils.showToast(holder.activity, holder.activity.getString(R.string.enter_message));
                    return;
                }


                // The StringWriter that takes the body comes from the same helper class used in
                // case 0, called with the dialog's loading layout and 0.
                StringWriter stringWriter = androidx.fragment.app.s0.d(holder.loadingLayout, 0);
                try {
                    // Body written: {"id": deliveryId, "message": text, "serial": delivery_id}.
                    // The two ids are separate fields on the dialog object.
                    JsonWriter jsonWriter = new JsonWriter(stringWriter);
                    jsonWriter.beginObject();
                    jsonWriter.name("id").value(holder.deliveryId);
                    jsonWriter.name("message").value(message);
                    jsonWriter.name("serial").value(holder.delivery_id);
                    jsonWriter.endObject();
                    jsonWriter.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Connectivity is checked only after the body is built, so an offline tap builds
                // it and then just shows the connectivity toast. Online, the request is a POST
                // under key requestSendMessage, with the trimmed body and the same 1 and true
                // arguments as the other POST cases.
                if (AppUtils.isNetworkAvailable(holder.activity)) {
                    AppController.getInstance().sendSecureRequest(holder.callback, "requestSendMessage", "/api/v1.0/agents/sendDeliveryMsg", 1, "POST", stringWriter.toString().trim(), true);
                } else {
                    AppUtils.showToast(holder.activity, holder.activity.getString(R.string.toast_info_connectivity));
                }

                break;
            }



            case 9: {

                CouponSearchActivity activity = (CouponSearchActivity) extra;
                activity.dialog.dismiss();
                break;
            }



            case 10: {

                // Case 10 toggles the dashboard's services list between the first four cart items
                // and all of them. Here viewCreated true means the full list is currently shown.
                DashboardFragment activity = (DashboardFragment) extra;

                if (activity.viewCreated) {
                    // subList(0, 4) is a view backed by cartItems. It needs at least four items,
                    // or it throws IndexOutOfBoundsException. Example: with 7 items the label
                    // becomes the view_all text plus " (7)".
                    DashboardFragment.services = AppController.cartItems.subList(0, 4);
                    activity.viewCreated = false;
                    activity.servicesCountText.setText(activity.getString(R.string.view_all).concat(" (").concat(String.valueOf(AppController.cartItems.size())).concat(")"));
                } else {
                    // The static services field is assigned cartItems itself, not a copy, so both
                    // names refer to one list.
                    DashboardFragment.services = AppController.cartItems;
                    activity.viewCreated = true;
                    activity.servicesCountText.setText(activity.getString(R.string.view_less));
                }

                // The list is rebuilt after either branch, so the new contents of services and the
                // new label appear together.
                activity.setupServicesList();
                break;
            }



            case 11: {
                // Case 11 is debounced. It dismisses the fragment's dialog and starts MainActivity
                // with extra fragment_id 300, using the fragment's activity field as the Intent
                // context.
                ResendActivationFragment activity = (ResendActivationFragment) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();
                activity.dialog.dismiss();
                Intent intent = new Intent(activity.activity, MainActivity.class);
                intent.putExtra("fragment_id", 300);
                activity.startActivity(intent);
                break;
            }



            case 12: {
                LocateAgentActivity activity = (LocateAgentActivity) extra;
                activity.dialog.dismiss();
                break;
            }



            case 13: {
                // Case 13 resets the points report filter. It clears the date, campaign and filter
                // fields and the search text, hides the titles, both lists and the no-result text,
                // and assigns both point lists new empty ArrayLists.
                PointsReportActivity activity = (PointsReportActivity) extra;

                activity.fromDateText.setText("");
                activity.toDateText.setText("");
                activity.campaignNameText.setText("");
                activity.filterNameText.setText("");

                activity.searchText = "";

                activity.noResultText.setVisibility(View.GONE);
                activity.earnedPointsTitle.setVisibility(View.GONE);
                activity.spentPointsTitle.setVisibility(View.GONE);
                activity.spentPointsRecyclerView.setVisibility(View.GONE);
                activity.earnedPointsRecyclerView.setVisibility(View.GONE);

                activity.earnedPoints = new ArrayList<>();
                activity.spentPoints = new ArrayList<>();

                break;
            }



            case 14: {
                // Case 14 clears the campaign and points inputs, then dismisses the transfer
                // screen's dialog.
                TransferPointsToCashActivity activity = (TransferPointsToCashActivity) extra;

                activity.campaignNameText.setText("");
                activity.pointsInput.setText("");

                activity.dialog.dismiss();

                break;
            }



            case 15: {

                // Case 15 searches, for the chosen city, either where points can be redeemed or
                // what they can be redeemed for.
                WhereToRedeemActivity activity = (WhereToRedeemActivity) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();

                // Earlier results are replaced by empty lists before validation, so even a
                // rejected search leaves both lists empty.
                activity.branches = new ArrayList<>();
                activity.products = new ArrayList<>();

                // The account is read from preferences under prefActiveAcctNum, passed with the
                // same key to PrefCrypto.readEncrypted, and sent as account in the body.
                String account = PrefCrypto.readEncrypted("prefActiveAcctNum", Prefs.getString2(activity.activityContext, "prefActiveAcctNum"));

                // Governorate, city and redemption type are checked in that order, and only the
                // first empty one is reported.
                boolean isValid = false;

                if (TextUtils.isEmpty(activity.governateView.getText())) {
                    activity.toastHelper.showError(activity.getString(R.string.toast_error_governerate));
                } else if (TextUtils.isEmpty(activity.cityView.getText())) {
                    activity.toastHelper.showError(activity.getString(R.string.toast_error_city));
                } else if (TextUtils.isEmpty(activity.redemptionTypeView.getText())) {
                    activity.toastHelper.showError(activity.getString(R.string.select_redemption_option));
                } else {
                    isValid = true;
                }


                if (isValid) {

                    if (AppUtils.isNetworkAvailable(activity.activityContext)) {
                        String keyId;
                        String uri;

                        // redemptionTypeIndex 1 uses key redeemAt and path clientpoints/redeemIn.
                        // Any other value uses redeemWhat and clientpoints/redeemWhat. Example:
                        // index 0 posts to /api/lps/clientpoints/redeemWhat.
                        if (activity.redemptionTypeIndex == 1) {
                            keyId = "redeemAt";
                            uri = "clientpoints/redeemIn";
                        } else {
                            keyId = "redeemWhat";
                            uri = "clientpoints/redeemWhat";
                        }

                        StringWriter stringWriter = new StringWriter();
                        try {
                            JsonWriter jsonWriter = new JsonWriter(stringWriter);
                            jsonWriter.beginObject();
                            jsonWriter.name("account").value(account);
                            // cityId is sent from selectedId, not from the city text whose
                            // emptiness was checked above.
                            jsonWriter.name("cityId").value(activity.selectedId);
                            jsonWriter.endObject();
                            jsonWriter.close();

                            // The loading layout is shown only after the body has been written and
                            // closed, so an exception while writing leaves it hidden and sends
                            // nothing.
                            activity.loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(activity.apiClient, keyId, "/api/lps/".concat(uri), 1, "POST", stringWriter.toString().trim(), true);
                        } catch (Exception e) {
                        }
                    } else {
                        activity.toastHelper.showInfo(activity.getString(R.string.toast_info_connectivity));
                    }
                }

                break;
            }



            case 16: {

                // Case 16 validates the add-payee form and submits the new payee.
                AddPayeeActivity activity = (AddPayeeActivity) extra;

                if (SystemClock.elapsedRealtime() - activity.lastTime < 1000) {
                    return;
                }

                activity.lastTime = SystemClock.elapsedRealtime();

                // The main, nickname and customer id fields are read as text. An empty main field
                // reports the vendor's own validatorExplanation, not a fixed string.
                String name = androidx.fragment.app.t0_2.i(activity.primaryField);
                String nickName = androidx.fragment.app.t0_2.i(activity.nickNameField);
                String id = androidx.fragment.app.t0_2.i(activity.customerIdField);

                boolean isValid = false;

                if (TextUtils.isEmpty(name)) {
                    activity.toaster.showError(activity.vendorDetails.validatorExplanation);
                } else if (TextUtils.isEmpty(nickName)) {
                    activity.toaster.showError(activity.getString(R.string.toast_error_nickname));
                } else {
                    isValid = true;
                }

                if (isValid) {

                    // When fieldType is 1 the customer id is required. It must be non-empty, at
                    // least 9 characters long and pass AppUtils.isValidIdNumber, checked in that
                    // order. Example: "12345678" has 8 characters and gets the invalid-length
                    // message before the validity check runs.
                    if (activity.vendorDetails.fieldType == 1) {

                        if (TextUtils.isEmpty(id)) {
                            activity.toaster.showError(activity.getString(R.string.enter_your_id_number));
                            isValid = false;
                        } else if (id.length() < 9) {
                            activity.toaster.showError(activity.getString(R.string.toast_error_id_numer_invalid));
                            isValid = false;
                        } else if (!AppUtils.isValidIdNumber(id)) {
                            activity.toaster.showError(activity.getString(R.string.toast_id_not_valid));
                            isValid = false;
                        }
                    }
                }

                // variables and dynamicFields are used as parallel lists: field i is checked
                // against variable i's limits and sent under variable i's name.
                ArrayList<VendorVariable> payeeVariables = activity.variables;

                if (isValid) {
                    // The loop stops at the first field that is empty or whose length lies outside
                    // [minLen, maxLen]. Example: with minLen 4 and maxLen 10, a 12-character value
                    // shows the label, must_contain, 4, to (lowercased), 10 and char_digts.
                    for (int i = 0; i < activity.dynamicFields.size(); i++) {
                        String text = activity.dynamicFields.get(i).getText().toString().trim();
                        if (text.isEmpty()) {
                            activity.toaster.showError(activity.getString(R.string.please_enter).concat(" ").concat(payeeVariables.get(i).label));
                            isValid = false;
                            break;
                        } else if (text.length() < payeeVariables.get(i).minLen || text.length() > payeeVariables.get(i).maxLen) {
                            activity.toaster.showError(payeeVariables.get(i).label.concat(" ").concat(activity.getString(R.string.must_contain).concat(" ").concat(String.valueOf(payeeVariables.get(i).minLen)).concat(" ").concat(activity.getString(R.string.to).toLowerCase()).concat(" ").concat(String.valueOf(payeeVariables.get(i).maxLen)).concat(" ").concat(activity.getString(R.string.char_digts))));
                            isValid = false;
                            break;
                        } else
                            isValid = true;
                    }
                }

                // Each variable becomes {varName, varValue, withPayment, withQuery, withValidate},
                // with name and value trimmed, collected in field order.
                JSONArray arr = new JSONArray();

                if (isValid) {
                    if (payeeVariables.size() > 0) {
                        for (int i = 0; i < payeeVariables.size(); i++) {
                            JSONObject item = new JSONObject();
                            try {
                                item.put("varName", payeeVariables.get(i).varName.trim());
                                item.put("varValue", activity.dynamicFields.get(i).getText().toString().trim());
                                item.put("withPayment", payeeVariables.get(i).withPayment);
                                item.put("withQuery", payeeVariables.get(i).withQuery);
                                item.put("withValidate", payeeVariables.get(i).withValidate);
                                arr.put(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (AppUtils.isNetworkAvailable(activity)) {

                        // loadingLayout is a static field of AddPayeeActivity. It is shown here
                        // and also passed to PayeeScreen. The PayeeScreen object is created for
                        // its constructor's effects and not kept.
                        AddPayeeActivity.loadingLayout.setVisibility(View.VISIBLE);
                        new PayeeScreen(activity.activityContext, activity.vendorDetails.id, name, nickName, activity.accountNumber, 0, id, arr, activity.requiresAuthValidation, AddPayeeActivity.loadingLayout);
                    } else
                        activity.toaster.showInfo(activity.getString(R.string.toast_info_connectivity));
                }

                break;
            }



            case 17: {

                // Case 17 clears the bill-related state and returns to the home screen.
                MyOpenBillsActivity activity = (MyOpenBillsActivity) extra;

                EditText otpEditText = MyOpenBillsActivity.otpEditText;

                // The merchant list is replaced and the isVendorLoaded and isBillsLoaded flags are
                // set to false, so code reading them sees nothing loaded.
                AppController.merchantList = new ArrayList<>();
                Prefs.putBoolean2(MyOpenBillsActivity.instance, "isVendorLoaded", false);

                Prefs.putBoolean2(MyOpenBillsActivity.instance, "isBillsLoaded", false);

                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing HomeActivity in
                // the task rather than stacking another copy. The static instance serves as the
                // Intent context.
                activity.startActivity(new Intent(MyOpenBillsActivity.instance, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // The dialog is static on MyOpenBillsActivity and is dismissed after the home
                // screen has been started.
                MyOpenBillsActivity.currentDialog.dismiss();

                break;
            }



            case 18: {

                // Case 18 only sets isLoading to false on the order screen held by the listener.
                AswaqiOrderActivity.AswaqiOrderListener activity = (AswaqiOrderActivity.AswaqiOrderListener) extra;
                activity.activity.isLoading = false;
                break;
            }



            case 19: {

                // Case 19 is debounced and opens a delivery time picker, but only once a delivery
                // date has been chosen.
                CouponDeliveryDataActivity activity = (CouponDeliveryDataActivity) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();

                // If no delivery date is set, an alert asks for one instead of showing the picker.
                if (!TextUtils.isEmpty(activity.deliveryInfo.deliveryDate)) {
                    // Android 7.0 (API 24) and below use LegacyTimePickerDialog with
                    // DeliveryTimeSetListener, and newer versions use TimePickerDialog with
                    // DeliveryTimeChangeListener. Both open at the current hour and minute and
                    // follow the device's 24-hour setting.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                        new LegacyTimePickerDialog(activity.context,
                                new DeliveryTimeSetListener(activity), Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                Calendar.getInstance().get(Calendar.MINUTE),
                                DateFormat.is24HourFormat(activity.context)).show();
                    } else {
                        new TimePickerDialog(activity.context,
                                new DeliveryTimeChangeListener(activity), Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                Calendar.getInstance().get(Calendar.MINUTE),
                                DateFormat.is24HourFormat(activity.context)).show();
                    }
                } else {
                    AppUtils.showAlertDialog(activity.context, activity.getString(R.string.alert),
                            activity.getString(R.string.delivery_date));
                }
                break;
            }



            case 20: {

                MyCartActivity activity = (MyCartActivity) extra;
                activity.dialog.dismiss();

                break;
            }



            case 21: {
                // Case 21 only dismisses the appcompat AlertDialog passed as extra.
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) extra;
                EditTextRegular pin = MyCartActivity.pinEditText;

                dialog.dismiss();
                break;
            }



            case 22: {

                // Case 22 validates the merchant top-up form and sends the top-up request.
                MerchantTopupActivity activity = (MerchantTopupActivity) extra;

                // Only the view with id btnTopUp acts, and only when at least 1000 ms have passed
                // since the last accepted request. Any other view using this handler does nothing.
                if (v.getId() == R.id.btnTopUp)
                    if (SystemClock.elapsedRealtime() - activity.lastRequestTime >= 1000) {

                        activity.lastRequestTime = SystemClock.elapsedRealtime();

                        boolean isValid = false;

                        // The mobile number is stored on the screen as pendingReference and later
                        // sent as mainFieldValue.
                        activity.pendingReference = activity.mobileNumberInput.getTextConvert().toString();

                        if (TextUtils.isEmpty(activity.pendingReference))
                            activity.messageHelper.showError(activity.getString(R.string.enter_mobile_number));
                        else
                            isValid = true;

                        if (isValid) {


                            if (TextUtils.isEmpty(activity.amountInput.getTextConvert().toString())) {
                                activity.messageHelper.showError(activity.getString(R.string.toast_error_enter_topup));
                                return;
                            } else {
                                // parseInt throws NumberFormatException for input that is not a
                                // plain integer or is above 2147483647. Such input is reported
                                // as an invalid top-up amount.
                                try {
                                    activity.pendingOperation = Integer.parseInt(activity.amountInput.getTextConvert().toString());
                                } catch (NumberFormatException e) {
                                    activity.messageHelper.showError(activity.getString(R.string.toast_error_invalid_topup));
                                    return;
                                }
                            }

                            // The amount must lie within [minTopupValue, maxTopupValue], both ends
                            // included. Example: with limits 5 and 200, 200 passes and 201 shows
                            // the invalid top-up error.
                            if (!(activity.pendingOperation >= activity.minTopupValue && activity.pendingOperation <= activity.maxTopupValue)) {
                                activity.messageHelper.showError(activity.getString(R.string.toast_error_invalid_topup));
                                return;
                            }

                            if (AppUtils.isNetworkAvailable(activity)) {
                                try {
                                    StringWriter sw = new StringWriter();
                                    JsonWriter writer = new JsonWriter(sw);
                                    writer.beginObject();
                                    // Body sent: fromAccount, amount as a JSON number, vendorId
                                    // and mainFieldValue.
                                    writer.name("fromAccount").value(activity.accountNumber);
                                    writer.name("amount").value(activity.pendingOperation);
                                    writer.name("vendorId").value(activity.vendor.id);
                                    writer.name("mainFieldValue").value(activity.pendingReference);
                                    writer.endObject();
                                    writer.close();

                                    // As in case 15, the loading layout is shown only once the
                                    // body is complete, just before the addTopup POST is made.
                                    activity.loadingLayout.setVisibility(View.VISIBLE);
                                    AppController.getInstance().sendSecureRequest(activity.apiClient, "addTopup", "/api/v1.0/mprepaid/addTopup", 1, "POST", sw.toString().trim(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else
                                activity.messageHelper.showInfo(activity.getString(R.string.toast_info_connectivity));
                        }
                    }
                break;
            }



            case 23: {

                // Case 23 leaves the payment result screen. If the static fromShortcut flag on
                // PayToFriendActivity is set, it opens the contacts screen with fromShortcut true
                // and destID "1". Otherwise it returns to an existing HomeActivity with CLEAR_TOP.
                PayToResultsActivity activity = (PayToResultsActivity) extra;

                activity.startActivity(
                        PayToFriendActivity.fromShortcut ?
                                new Intent(activity, PayToFriendContactsActivity.class)
                                        .putExtra("fromShortcut", true)
                                        .putExtra("destID", "1") :
                                new Intent(activity, HomeActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                );
                break;
            }



            case 24: {

                // Case 24 replaces the screen's current dialog with one that asks for a mobile
                // number.
                PaymentConfirmationSlipActivity activity = (PaymentConfirmationSlipActivity) extra;
                // The old dialog is dismissed before the field is overwritten, because afterwards
                // no field of the screen would refer to it.
                activity.dialog.dismiss();

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                View newView = View.inflate(activity, R.layout.dialog_mobile_number, null);

                Button sendMsg = newView.findViewById(R.id.btnSendMsg);

                EditTextRegular mobileNumber = newView.findViewById(R.id.etxt_mobile_number);

                builder.setView(newView);
                activity.dialog = builder.create();
                activity.dialog.show();

                // The send button is wired after show. ClickHandler code 17 receives the screen
                // and the number field itself rather than its text, which is still empty at this
                // point.
                sendMsg.setOnClickListener(new ClickHandler(17, activity, mobileNumber));

                break;
            }



            case 25: {

                // Case 25 is debounced and shows the terms page in a WebView inside an appcompat
                // AlertDialog with an OK button.
                AttentionActivity activity = (AttentionActivity) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();

                androidx.appcompat.app.AlertDialog.Builder builder3 = new androidx.appcompat.app.AlertDialog.Builder(activity.activity);
                View dialogView = activity.activity.getLayoutInflater().inflate(R.layout.fragment_aboutus, null);

                // AppUtils.configureDialog is called with the screen's activity and false before
                // the dialog is created.
                AppUtils.configureDialog(activity.activity, false);
                WebView webView = (WebView) dialogView.findViewById(R.id.webview_aboutus);
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                // The page is loaded from the app's assets folder. The file name comes from the
                // terms string resource, so each locale's resources can name a different file.
                webView.loadUrl("file:///android_asset/" + activity.getString(R.string.terms));

                String positiveText = activity.activity.getString(R.string.ok);
                AlertController.b_2 params = builder3.P;
                params.n = dialogView;
                // ExtendedDialogDismissListener is built with code 21 and stored in the builder's
                // parameters together with the OK text and the inflated view.
                ExtendedDialogDismissListener listener = new ExtendedDialogDismissListener(21);
                params.f = positiveText;
                params.g = listener;

                // create reads the builder's parameters, so they must all be filled before this
                // call.
                builder3.create().show();

                break;
            }



            case 26: {

                // Case 26 copies the certify checkbox's state into the static AppController flag
                // on every click, so the flag follows the box. The default case later resets it to
                // false.
                DeclarationNoOtherWalletActivity activity = (DeclarationNoOtherWalletActivity) extra;
                AppController.noOtherWalletCertified = activity.certifyCheckBox.isChecked();
                break;
            }



            case 27: {

                // Case 27 is debounced and opens the selfie camera only when both the camera and
                // external-storage write permissions are granted.
                RegSelfieActivity activity = (RegSelfieActivity) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();

                if (PermissionCompat.checkSelfPermission(activity.activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && PermissionCompat.checkSelfPermission(activity.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    activity.openCamera();
                } else {

                    // When no rationale is to be shown, an explanatory dialog is opened. When a
                    // rationale is due, an error message is shown and the permissions are asked for again.
                    if (!PermissionHelper.RationaleHelper.shouldShowRationale(activity.activity, Manifest.permission.CAMERA)) {
                        activity.showDialog(activity.getString(R.string.request_storage_permission_msg_capture), false);
                    } else {
                        activity.messageHelper.showError(activity.getString(R.string.toast_error_camera_permission));
                        // Both permissions are requested together, and the result arrives in the
                        // activity's onRequestPermissionsResult with request code 2.
                        androidx.core.app.ActivityCompat.requestPermissions(activity.activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                }
                break;
            }



            case 28: {

                // Case 28 is debounced. It shows the loading layout and fetches the password rule
                // with a GET under key requestPswdRegex, using an empty body and the arguments 0
                // and false.
                RegSetCredentials activity = (RegSetCredentials) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();

                if (AppUtils.isNetworkAvailable(activity.context)) {
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(activity.apiClient, "requestPswdRegex", "/api/v1.0/info/passwordRegex", 0, "GET", "", false);

                } else {
                    activity.toaster.showInfo(activity.getString(R.string.toast_info_connectivity));
                }
                break;
            }



            default: { // register button click

                // The default case handles every code not listed above, here the register button.
                RegistrationMainActivity activity = (RegistrationMainActivity) extra;

                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                    return;
                }

                activity.lastClickTime = SystemClock.elapsedRealtime();

                // Every registration value held in AppController is reset to an empty string and
                // the three flags to false, so a new registration starts without data from an
                // earlier attempt.
                AppController.birthDate = "";
                AppController.merchantRegion = "";
                AppController.nationalId = "";
                AppController.idImage = "";
                AppController.selfieImage = "";
                AppController.osVersion = "";
                AppController.fcmToken = "";
                AppController.identificationPersonalImage = "";
                AppController.lastSyncTime = "";
                AppController.countryId = "";
                AppController.countryName = "";
                AppController.regionId = "";
                AppController.regionName = "";
                AppController.governorateId = "";
                AppController.governorateName = "";
                AppController.cityId = "";
                AppController.cityName = "";
                AppController.regAddress = "";
                AppController.jobTitleStatus = "";
                AppController.jobTitleId = "";
                AppController.jobTitleName = "";
                AppController.jobPositionId = "";
                AppController.jobPositionName = "";
                AppController.income = "";
                AppController.firstName = "";
                AppController.fatherName = "";
                AppController.grandFatherName = "";
                AppController.familyName = "";
                AppController.regPassword = "";
                AppController.regUsername = "";
                AppController.regMobile = "";
                AppController.regEmail = "";
                AppController.arFullName = "";
                AppController.hasNotifications = false;
                AppController.noOtherWalletCertified = false;
                AppController.hasBankAccount = false;

                // setFlags replaces all existing flags, leaving CLEAR_TOP as the only one. Any
                // activities above an existing privacy policy screen in the task are removed.
                activity.startActivity(new Intent(activity, RegPrivacyPolicyActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

}
