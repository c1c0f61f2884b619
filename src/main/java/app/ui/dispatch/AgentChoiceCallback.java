/*
 * Routes many unrelated callback interfaces through one class: the constructor stores a kind
 * number and a target object, and each callback method casts target to the type its kind or its
 * interface implies before acting. Taps on cards, payees, vendor categories, friends, payment
 * history rows and service tiles mostly build an Intent from the tapped row and start the next
 * screen, some after dropping repeat taps within one second using a timestamp kept on the target.
 * onResponse handles bill-payment API replies by request tag and then shows a dialog, sends the
 * next request or updates the shared bill list held in AppController. A kind that does not match
 * the target's runtime type fails with ClassCastException at the cast.
 */
package app.ui.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.SplashActivity;
import com.landadex.wallet.ui.cards.CardDetailsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.AddPayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.FilteredPayeesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PayeeRequestStatusActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PalPayServicesSubMenuActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.VendorCategoriesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.VendorsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpPayeeActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.actions.AmountConfirmListener;
import app.actions.BillPaymentController;
import app.actions.DialogClickHandler;
import app.adapter.AgentListAdapter;
import app.adapter.ApprovedTopupAdapter;
import app.adapter.CardsAdapter;
import app.adapter.ClickRouter;
import app.adapter.FriendAdapter;
import app.adapter.PaymentHistoryAdapter;
import app.adapter.VendorAdapter;
import app.adapter.VendorCategoryAdapter;
import app.auth.CardsFragment;
import app.auth.PaymentServicesFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.RecyclerItemTouchListener;
import app.clicks.ClickAction;
import app.model.ApprovedPayeeItem;
import app.model.BillDetails;
import model.CardDeliveryInfo;
import app.model.MerchantVendorItem;
import app.model.ServiceItem;
import app.model.PaymentHistoryItem;
import network.ApiClient;
import ui.widget.DecimalDigitsInputFilter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import r2.s_2;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only onItemClick, onItemSelected and d read kind; every other callback casts target to one fixed
 * type, so an instance answers correctly only through the interfaces that match its target.
 */
public final class AgentChoiceCallback implements z2.b_2.a_2, com.google.android.gms.tasks.OnCompleteListener, OnSuccessListener, CardsAdapter.CardActionListener, RecyclerItemTouchListener.ItemTapListener, AgentListAdapter.AgentListener, VendorAdapter.VendorListener, PaymentHistoryAdapter.PaymentHistoryListener, ApiClient.ApiCallback2, VendorCategoryAdapter.VendorCategoryCallback, ApprovedTopupAdapter.ApprovedTopupCallback, FriendAdapter.FriendListener {
    // kind selects which target this shared callback works on
    public final int kind;
    /**
     * Receiver of every callback; its runtime type must agree with kind or with the interface
     * being invoked.
     */
    public final Object target;

    /**
     * Both fields are final, so a callback keeps the same kind and target for its whole life.
     */
    public AgentChoiceCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onItemClick(int position) {
        int i = this.kind;
        Object obj = this.target;
        // Kinds 9, 12 and 15 are handled here, 13 and 16 delegate, and every other kind falls to
        // the default branch, which casts target to the friends contact screen.
        switch (i) {
            // Payment history and top-up payee rows are handled by onItemSelected.
            case 13:
            case 16:
                onItemSelected(position);
                return;
            case 9: {
                final CardsFragment cardsFragment = (CardsFragment) obj;
                int defaultCode = CardsFragment.DEFAULT_CODE;
                cardsFragment.getClass();
                // Repeat taps are dropped: a tap less than 1000 ms after the last accepted one
                // returns early, so taps at 5000 and 5600 ms of elapsed time keep only the first.
                // elapsedRealtime is not affected by wall-clock changes.
                if (SystemClock.elapsedRealtime() - cardsFragment.lastClickTime < 1000) {
                    return;
                }
                cardsFragment.lastClickTime = SystemClock.elapsedRealtime();
                // The tapped card and its index are stored on the fragment, so the key request or
                // the details screen works on the same card later.
                CardDeliveryInfo cardDeliveryInfo = cardsFragment.cards.get(position);
                cardsFragment.selectedCard = cardDeliveryInfo;
                cardsFragment.selectedIndex = position;
                // Only an active, unlocked card (status 1, lock 0) whose privateKeyRequired is "Y"
                // takes the key path; every other card goes straight to the details screen below.
                if (cardDeliveryInfo.cardStatus == 1 && cardDeliveryInfo.lockStatus == 0) {
                    final String privateKey = Prefs.getString2(cardsFragment.activity, "PrefCardPrivateKey");
                    if (cardsFragment.selectedCard.privateKeyRequired.equals("Y")) {
                        // With no stored key, a renewal request is sent instead of opening details
                        // and the tap ends here; the reply goes to cardApiClient under the tag
                        // renewCardPrivateKey.
                        if (TextUtils.isEmpty(privateKey)) {
                            StringWriter stringWriter = new StringWriter();
                            try {
                                // The POST body is a one-field JSON object of the form {"cardId":
                                // <id>}; any exception while building or sending it is printed and
                                // the tap is abandoned without opening anything.
                                JsonWriter jsonWriter = new JsonWriter(stringWriter);
                                jsonWriter.beginObject();
                                jsonWriter.name("cardId").value(cardsFragment.selectedCard.cardId);
                                jsonWriter.endObject();
                                jsonWriter.close();
                                AppController.getInstance().sendSecureRequest(cardsFragment.cardApiClient, "renewCardPrivateKey", "/api/v1.0/cards/renewCardPrivateKey", 1, "POST", stringWriter.toString().trim(), true);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        // A stored key exists, so the work is handed to loadCardKey and no details
                        // screen is started from here.
                        cardsFragment.loadCardKey();
                        return;
                    }
                }
                // The details screen receives the service code and type, the whole card object and
                // the trimmed text currently shown in the service name and title views.
                Intent intent = new Intent(cardsFragment.activity, (Class<?>) CardDetailsActivity.class);
                intent.putExtra("serviceCode", cardsFragment.serviceCode);
                intent.putExtra("serviceType", cardsFragment.serviceType);
                intent.putExtra("cardDetails", cardsFragment.selectedCard);
                intent.putExtra("serviceName", cardsFragment.serviceNameText.getText().toString().trim());
                intent.putExtra("title", cardsFragment.myCardsText.getText().toString().trim());
                cardsFragment.startActivity(intent);
                return;
            }
            case 12: {
                FilteredPayeesActivity filteredPayeesActivity = (FilteredPayeesActivity) obj;
                int requestCode = FilteredPayeesActivity.defaultFlag;
                filteredPayeesActivity.getClass();
                Intent intent = new Intent(filteredPayeesActivity, (Class<?>) AddPayeeActivity.class);
                // The tapped payee is passed as a Parcelable extra; CLEAR_TOP closes activities
                // above an existing AddPayeeActivity in the task so that instance receives the
                // intent instead of a new one being stacked.
                intent.putExtra("extraVendorDetails", (Parcelable) filteredPayeesActivity.filteredPayees.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                filteredPayeesActivity.startActivity(intent);
                return;
            }
            case 15: {
                VendorCategoriesActivity vendorCategoriesActivity = (VendorCategoriesActivity) obj;
                ArrayList arrayList = VendorCategoriesActivity.categories;
                vendorCategoriesActivity.getClass();
                // The static vendors list is set from the tapped entry of categoryVendors, while
                // the id and name extras come from categories at the same position, so the two
                // static lists must stay index-aligned.
                VendorCategoriesActivity.vendors = (List) ((Map) VendorCategoriesActivity.categoryVendors.get(position)).get("vendors");
                vendorCategoriesActivity.startActivity(new Intent(vendorCategoriesActivity.self, (Class<?>) VendorsActivity.class).putExtra("vendorId", (String) ((Map) VendorCategoriesActivity.categories.get(position)).get("id")).putExtra("vendorName", (String) ((Map) VendorCategoriesActivity.categories.get(position)).get("value")).putExtra("paymentType", vendorCategoriesActivity.paymentType));
                return;
            }
            default: {
                PayToFriendContactsActivity payToFriendContactsActivity = (PayToFriendContactsActivity) obj;
                payToFriendContactsActivity.hasPaymentDetails = false;
                // Reads from filteredFriends when it has entries and from otherFriends when it is
                // empty, so position must index whichever list the adapter currently displays.
                payToFriendContactsActivity.paymentParams = (Map) (payToFriendContactsActivity.filteredFriends.size() == 0 ? payToFriendContactsActivity.otherFriends.get(position) : payToFriendContactsActivity.filteredFriends.get(position));
                Intent intent = new Intent(payToFriendContactsActivity, (Class<?>) PayToFriendActivity.class);
                intent.putExtra("extraTitle", PayToFriendContactsActivity.extraTitle);
                intent.putExtra("typeId", 0);
                intent.putExtra("isFriendChecked", false);
                // Spaces, hyphens and parentheses are stripped from the number before it is
                // passed, so "(01) 23-45" becomes "012345"; a row without a mobile entry throws
                // NullPointerException here.
                intent.putExtra("mobile", payToFriendContactsActivity.paymentParams.get("mobile").replaceAll("[\\s\\-()]", ""));
                payToFriendContactsActivity.startActivity(intent);
                return;
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        int i = this.kind;
        Object obj = this.target;
        // Kind 13 handles payment history rows; every other kind reaching this method is treated
        // as a top-up payee list.
        switch (i) {
            case 13: {
                PaymentHistoryActivity paymentHistoryActivity = (PaymentHistoryActivity) obj;
                int defaultIndex = PaymentHistoryActivity.defaultIndex;
                paymentHistoryActivity.getClass();
                // Same one-second repeat-tap guard as card taps, using the activity's own
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - paymentHistoryActivity.lastClickTime < 1000) {
                    return;
                }
                paymentHistoryActivity.lastClickTime = SystemClock.elapsedRealtime();
                ArrayList arrayList = paymentHistoryActivity.historyItems;
                // Only coupon transactions react to a tap; other history rows are ignored once the
                // timestamp has been updated.
                if (((PaymentHistoryItem) arrayList.get(position)).isCouponTrans) {
                    String transId = ((PaymentHistoryItem) arrayList.get(position)).transId;
                    // When offline, a connectivity toast is shown and nothing is sent; when
                    // online, the loading layout is made visible before the couponHistory GET
                    // request goes to apiRequest.
                    if (!AppUtils.isConnected(paymentHistoryActivity)) {
                        paymentHistoryActivity.toast.show(paymentHistoryActivity.getString(R.string.toast_info_connectivity));
                    } else {
                        paymentHistoryActivity.loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(paymentHistoryActivity.apiRequest, "couponHistory", t0_2.k("/api/v1.0/prepaid/getCouponHistory?transId=", transId), 0, "GET", "", false);
                    }
                }
                return;
            }
            default: {
                TopUpPayeeActivity topUpPayeeActivity = (TopUpPayeeActivity) obj;
                int requestCode = TopUpPayeeActivity.payeeRequestCode;
                topUpPayeeActivity.getClass();
                Intent intent = new Intent(topUpPayeeActivity, (Class<?>) TopUpActivity.class);
                // The tapped payee is passed as a Parcelable extra, and CLEAR_TOP reuses an
                // existing TopUpActivity in the task rather than stacking another.
                intent.putExtra("extraTopUpPayee", (Parcelable) topUpPayeeActivity.payees.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                topUpPayeeActivity.startActivity(intent);
                return;
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Saves the String result under the PrefCurrentFirebaseToken preference; the casts assume
        // target is AppController and the result is a String.
        AppController appController = (AppController) this.target;
        String str = (String) obj;
        Handler handler = AppController.uiHandler;
        Prefs.putString2(appController.getApplicationContext(), "PrefCurrentFirebaseToken", str);
    }

    @Override
    public Object d() {
        int i = this.kind;
        Object obj = this.target;
        // Kinds 1 and 3 return the value of one call on the target, kind 2 makes one call and
        // returns null, and any other kind calls initializer.c.b with 1 for each element of
        // initializer.b.d() and returns null.
        switch (i) {
            case 1:
                return ((y2.d) obj).a();
            case 2:
                ((x2.n) obj).i.f();
                return null;
            case 3:
                return ((y2.c_2) obj).c();
            default:
                x2.p_2 initializer = (x2.p_2) obj;
                for (s_2 context : initializer.b.d()) {
                    initializer.c.b(context, 1);
                }
                return null;
        }
    }

    @Override
    public void onResponse(String tag, String response, String message, boolean success) {
        BillPaymentController billPaymentController = (BillPaymentController) this.target;
        billPaymentController.getClass();
        tag.getClass();
        int index;
        // Maps the request tag to a branch index; an unknown tag becomes -1 and is ignored by the
        // default branch below.
        switch (tag) {
            case "duePaymentsWithAmount":
                index = 0;
                break;
            case "queryAuthPayment":
                index = 1;
                break;
            case "vendorInfoApi":
                index = 2;
                break;
            case "querycommission":
                index = 3;
                break;
            default:
                index = -1;
                break;
        }
        Activity activity = billPaymentController.activity;
        View view = billPaymentController.container;
        // Branches 0 to 2 return when they succeed and break on failure (success false or no
        // body), which falls through to showing the server message at the end; branch 3 always
        // returns.
        switch (index) {
            case 0:
                // Hides the loading container before inspecting the reply; branches 0 to 2 do
                // this, the commission branch does not.
                view.setVisibility(View.GONE);
                if (success && response != null) {
                    // With amountEditable set and paymentType "3", the parsed bills are checked:
                    // an empty list shows a no-open-bills dialog, otherwise billIndex is reset and
                    // the first bill is shown. In any other case the bills are only parsed.
                    if (billPaymentController.amountEditable && billPaymentController.paymentType.equals("3")) {
                        billPaymentController.parseBills(response);
                        if (AppController.payeeBills.isEmpty()) {
                            AppUtils.showMessageDialog(activity, activity.getString(R.string.no_open_bills_payee), false);
                            return;
                        }
                        billPaymentController.billIndex = 0;
                        billPaymentController.showBill(0);
                        return;
                    } else {
                        billPaymentController.parseBills(response);
                        return;
                    }
                }
                break;
            case 1:
                view.setVisibility(View.GONE);
                if (success && response != null) {
                    // A successful query auth opens a PIN entry dialog; OK goes to
                    // AmountConfirmListener with the entry field, cancel to ClickAction kind 17,
                    // and the dialog is kept in the controller's dialog field before it is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View inflate = View.inflate(activity, R.layout.dialog_get_pin, null);
                    Button button = (Button) inflate.findViewById(R.id.btnSetOtp);
                    Button button2 = (Button) inflate.findViewById(R.id.cancel);
                    EditTextRegular editTextRegular = (EditTextRegular) inflate.findViewById(R.id.etxtOtp);
                    ((TextView) inflate.findViewById(R.id.txt_otp_dialog_title)).setText(activity.getString(R.string.enter_recieved_Pin_bySms));
                    button.setOnClickListener(new AmountConfirmListener(billPaymentController, new String[1], editTextRegular));
                    button2.setOnClickListener(new ClickAction(17, billPaymentController));
                    AlertDialog pinDialog = s0.b(builder, inflate, false);
                    billPaymentController.dialog = pinDialog;
                    pinDialog.show();
                    return;
                }
                break;
            case 2:
                view.setVisibility(View.GONE);
                if (response != null & success) {
                    ApiClient apiClient = billPaymentController.callback;
                    try {
                        JSONObject jSONObject = new JSONObject(response);
                        JSONArray jSONArray = jSONObject.getJSONArray("agreements");
                        billPaymentController.paymentType = jSONObject.getString("paymentType");
                        // Each agreement overwrites the same three flags, so with several
                        // agreements only the last one's values remain, and an empty array leaves
                        // the flags as they were.
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject agreement = jSONArray.getJSONObject(i);
                            billPaymentController.partialAllowed = agreement.getBoolean("requriresAmountInQuery");
                            billPaymentController.skipConfirm = agreement.getBoolean("requriresQueryAuth");
                            billPaymentController.amountEditable = agreement.getBoolean("hasQueryCommission");
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the flow below continues with whatever
                        // fields were read before the failure.
                        e.printStackTrace();
                    }
                    boolean requiresAmount = billPaymentController.partialAllowed;
                    int type = billPaymentController.type;
                    ApprovedPayeeItem approvedPayeeItem = billPaymentController.vendorInfo;
                    // Decision order: partialAllowed opens an amount dialog; otherwise skipConfirm
                    // sends a query auth request; otherwise due payments are queried directly.
                    if (requiresAmount) {
                        MerchantVendorItem merchantVendorItem = billPaymentController.vendorDetails;
                        // Type 0 takes the currency from the approved payee in vendorInfo; any
                        // other type takes it from vendorDetails.
                        String currency = type == 0 ? approvedPayeeItem.currency : merchantVendorItem.currency;
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                        View inflate2 = View.inflate(activity, R.layout.dialog_amount, null);
                        Button button3 = (Button) inflate2.findViewById(R.id.btnOk);
                        Button button4 = (Button) inflate2.findViewById(R.id.btnCancel);
                        EditTextRegular editTextRegular2 = (EditTextRegular) inflate2.findViewById(R.id.etxt_amount);
                        // The amount filter's second argument is 3 for JOD and 2 for every other
                        // currency; the first argument is 6 in both cases.
                        if ((type == 0 ? approvedPayeeItem.currency : merchantVendorItem.currency).equals("JOD")) {
                            editTextRegular2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 3)});
                        } else {
                            editTextRegular2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
                        }
                        // OK is handled by DialogClickHandler with the amount field and currency,
                        // and cancel by ClickRouter kind 15; the dialog is stored on the
                        // controller before it is shown.
                        button3.setOnClickListener(new DialogClickHandler(billPaymentController, new String[1], editTextRegular2, currency, 0));
                        button4.setOnClickListener(new ClickRouter(15, billPaymentController));
                        AlertDialog amountDialog = s0.b(builder2, inflate2, false);
                        billPaymentController.dialog = amountDialog;
                        amountDialog.show();
                        return;
                    }
                    if (billPaymentController.skipConfirm) {
                        view.setVisibility(View.VISIBLE);
                        // Type 0 sends a GET with the payee id in the query string; other types
                        // POST vendorId and mainFieldValue as JSON. Both requests use the tag
                        // queryAuthPayment and show the loading container first.
                        if (type == 0) {
                            AppController.getInstance().sendSecureRequest(apiClient, "queryAuthPayment", "/api/v1.0/prepaid/queryauth?payeeId=" + approvedPayeeItem.id, 0, "GET", "", false);
                            return;
                        }
                        StringWriter stringWriter = new StringWriter();
                        try {
                            JsonWriter jsonWriter = new JsonWriter(stringWriter);
                            jsonWriter.beginObject();
                            jsonWriter.name("vendorId").value(billPaymentController.vendorId);
                            jsonWriter.name("mainFieldValue").value(billPaymentController.mainFieldValue);
                            jsonWriter.endObject();
                            jsonWriter.close();
                        } catch (Exception e) {
                            // If building the body fails, the exception is only printed and the
                            // POST still goes out with whatever the writer holds.
                            e.printStackTrace();
                        }
                        view.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(apiClient, "queryAuthPayment", "/api/v1.0/mprepaid/queryauth", 1, "POST", stringWriter.toString().trim(), true);
                        return;
                    }
                    // Neither flag is set, so due payments are requested straight away with empty
                    // strings and false.
                    billPaymentController.queryDuePayments("", "", "", false);
                    return;
                }
                break;
            case 3:
                // Adds the returned commission to the amount of the bill at billIndex: an amount
                // of "10.5" with commission 0.25 becomes "10.75". The commission is stored on the
                // bill, the bill is written back into the shared list and advanceBill moves on.
                if (response != null && success) {
                    try {
                        double commission = new JSONObject(response).getDouble("commission");
                        String valueOf = String.valueOf(Double.parseDouble(((BillDetails) AppController.payeeBills.get(billPaymentController.billIndex)).amount) + commission);
                        BillDetails billDetails = (BillDetails) AppController.payeeBills.get(billPaymentController.billIndex);
                        billPaymentController.currentBill = billDetails;
                        billDetails.amount = valueOf;
                        billDetails.commission = String.valueOf(commission);
                        AppController.payeeBills.set(billPaymentController.billIndex, billPaymentController.currentBill);
                        billPaymentController.advanceBill();
                        return;
                    } catch (JSONException | NullPointerException e) {
                        // A parse error or a null amount is only logged, and the bill is not
                        // advanced.
                        e.printStackTrace();
                        return;
                    }
                }
                // On failure, a bill with hasQueryCommission and paymentType "3" still advances
                // without commission; any other bill stays where it is.
                BillDetails billDetails2 = billPaymentController.currentBill;
                if (billDetails2.hasQueryCommission && billDetails2.paymentType.equals("3")) {
                    billPaymentController.advanceBill();
                }
                return;
            default:
                return;
        }
        // Reached only when branches 0 to 2 fail, and shows the message passed in with the reply.
        AppUtils.showMessage(activity, message);
    }

    @Override
    public void onItemTap(int position) {
        PaymentServicesFragment palpayServicesFragment = (PaymentServicesFragment) this.target;
        // The service code string must be numeric, or parseInt throws NumberFormatException. Code
        // 920 opens the top-up payee list, 905, 925 and 938 share the services submenu, 940, 945
        // and 950 each open their own screen, and any other code does nothing.
        int serviceCode = Integer.parseInt(palpayServicesFragment.services.get(position).serviceCode);
        String title = palpayServicesFragment.services.get(position).name;
        if (serviceCode == 920) {
            Intent intent = new Intent(palpayServicesFragment.activity, (Class<?>) TopUpPayeeActivity.class);
            intent.putExtra("extraTitle", title);
            palpayServicesFragment.startActivity(intent);
            return;
        }
        // The three submenu codes skip this block and reach the submenu launch at the end of the
        // method.
        if (serviceCode != 905 && serviceCode != 925 && serviceCode != 938) {
            if (serviceCode == 940) {
                Intent intent = new Intent(palpayServicesFragment.activity, (Class<?>) AswaqiDashboardActivity.class);
                intent.putExtra("extraTitle", title);
                intent.putExtra("extraServiceCode", String.valueOf(serviceCode));
                palpayServicesFragment.startActivity(intent);
                return;
            }
            if (serviceCode == 945) {
                Intent intent = new Intent(palpayServicesFragment.activity, (Class<?>) PayeeRequestStatusActivity.class);
                intent.putExtra("extraTitle", title);
                intent.putExtra("fromDashboardFlag", true);
                palpayServicesFragment.startActivity(intent);
                return;
            }
            if (serviceCode == 950) {
                Intent intent = new Intent(palpayServicesFragment.activity, (Class<?>) PaymentHistoryActivity.class);
                intent.putExtra("extraTitle", title);
                intent.putExtra("extraVouchersFlag", false);
                palpayServicesFragment.startActivity(intent);
            }
            return;
        }
        Intent intent = new Intent(palpayServicesFragment.activity, (Class<?>) PalPayServicesSubMenuActivity.class);
        intent.putExtra("extraTitle", title);
        intent.putExtra("extraServiceCode", String.valueOf(serviceCode));
        palpayServicesFragment.startActivity(intent);
    }

    /**
     * Once the task completes, the future held in target is cancelled with false, so a run already
     * in progress is not interrupted; cancelling a future that has already finished has no effect.
     */
    @Override
    public void onComplete(Task task) {
        ((ScheduledFuture) this.target).cancel(false);
    }

    /**
     * Always finishes the splash activity with RESULT_OK, so success or failure reaches the caller
     * only through the status extra, together with errorMessage and transRef.
     */
    public void finishWithResult(String errorMessage, String transRef, boolean status) {
        Activity activity = (SplashActivity) this.target;
        AgentChoiceCallback callback = SplashActivity.splashHelper;
        activity.getClass();
        Intent intent = new Intent();
        intent.putExtra("errorMessage", errorMessage);
        intent.putExtra("status", status);
        intent.putExtra("transRef", transRef);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
