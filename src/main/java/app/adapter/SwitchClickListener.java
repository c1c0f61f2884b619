/*
 * Dispatches a click to one of many unrelated screen actions, picked by the kind set at
 * construction: 23 numbered kinds plus a default branch for any other value. Kinds 0 to 8 act on a
 * RecyclerView row, most of them through the adapter's listener at the row's current adapter
 * position. The rest act on an activity, fragment or controller together with a dialog, input view
 * or value. Several branches debounce by comparing SystemClock.elapsedRealtime with a last-click
 * field on the target, ignoring taps under 1000 ms after the last accepted one. The caller must
 * pass a target and payload of the exact types the chosen kind casts to.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.dispatch.AgentChoiceCallback;
import app.ui.actions.ViewActionHandler;
import app.coupon.MyPurchasesActivityCallback;
import app.coupon.OrderRedemptionActivityCallback;
import app.dialogs.DismissDialogListener;
import app.inputcontent.ActionDispatcher;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.listeners3.ItemListener;
import models.PurchaseItem;
import app.auth.LoginFragment;
import transfer.SelectAccountClickListener;
import transfer.TransferController;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.SplashActivity;
import com.landadex.wallet.ui.confirmBalance.ConfirmBalanceActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponViewActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyCartActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyOrderDetailsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyPurchasesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.OrderRedemptionActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToConfirmation;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;
import com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity;
import com.landadex.wallet.ui.reports.RefundTransactionsActivity;
import com.landadex.wallet.ui.settings.ManageMobileDevicesActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SwitchClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and fixes what target and payload must be. For example, kind 9
     * needs a ConfirmBalanceActivity and an AlertDialog, and kind 12 a PayeeBillsActivity and an
     * AlertDialog.
     */
    public final int kind;
    /**
     * The second argument, cast per kind to a view holder, dialog, view, JSON object, menu item,
     * input field or currency code. Kinds 0, 2 to 5, 7 and 8 never read it.
     */
    public final Object payload;
    /**
     * The main object, cast per kind to a view holder, adapter, activity, fragment or
     * TransferController. Kind 1 is the only kind where it is an adapter, with the holder passed
     * in payload.
     */
    public final Object target;

    /**
     * The arguments arrive as kind, target, payload; swapping target and payload makes the casts
     * in onClick throw ClassCastException.
     */
    public SwitchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0: {
                // The position from getAdapterPosition() is read only at click time, so the row's current place is
                // used, not the one it had when bound.
                BankListAdapter.BankViewHolder bankViewHolder = (BankListAdapter.BankViewHolder) target;
                // The listener lives on the adapter, not on the holder, so setting or clearing it
                // there affects every row's next click. With no listener set, the click is
                // dropped.
                BankListAdapter.BankListListener bankListListener = bankViewHolder.adapter.listener;
                if (bankListListener != null) {
                    ((ViewActionHandler) bankListListener).onItemClick(bankViewHolder.getAdapterPosition());
                    return;
                }
                return;
            }
            case 1: {
                CartAdapter.CartViewHolder cartViewHolder = (CartAdapter.CartViewHolder) payload;
                CartAdapter cartAdapter = (CartAdapter) target;
                // The expanded flag belongs to the adapter and is shared by all rows. The clicked
                // row's list is shown when the flag is false and hidden when it is true, whatever
                // that row showed before.
                cartViewHolder.extraRv.setVisibility(cartAdapter.expanded ? View.GONE : View.VISIBLE);
                // The flag is read back from the view rather than simply negated, so it always
                // matches what the clicked row now shows. For example, a false flag makes the list
                // VISIBLE and then sets the flag to true.
                cartAdapter.expanded = cartViewHolder.extraRv.getVisibility() == View.VISIBLE;
                // The end drawable mirrors the flag: expand-less while open, expand-more while
                // closed.
                cartViewHolder.extraTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, !cartAdapter.expanded ? R.drawable.ic_expand_more_black : R.drawable.ic_expand_less_black, 0);
                return;
            }
            case 2: {
                CouponAdapter.CouponViewHolder couponViewHolder = (CouponAdapter.CouponViewHolder) target;
                CouponAdapter.CouponListener couponListener = couponViewHolder.adapter.listener;
                if (couponListener != null) {
                    // the position is read, but no action is bound to this click
                    couponViewHolder.getAdapterPosition();
                    return;
                }
                return;
            }
            case 3: {
                FamilyMemberAdapter.FamilyMemberViewHolder familyMemberViewHolder = (FamilyMemberAdapter.FamilyMemberViewHolder) target;
                FamilyMemberAdapter.FamilyMemberListener familyMemberListener = familyMemberViewHolder.adapter.listener;
                if (familyMemberListener != null) {
                    ((ActionDispatcher) familyMemberListener).handleItemClick(familyMemberViewHolder.getAdapterPosition());
                    return;
                }
                return;
            }
            case 4: {
                VendorCategoryAdapter.VendorCategoryViewHolder vendorCategoryViewHolder = (VendorCategoryAdapter.VendorCategoryViewHolder) target;
                VendorCategoryAdapter.VendorCategoryCallback vendorCategoryCallback = vendorCategoryViewHolder.adapter.callback;
                if (vendorCategoryCallback != null) {
                    ((AgentChoiceCallback) vendorCategoryCallback).onItemClick(vendorCategoryViewHolder.getAdapterPosition());
                    return;
                }
                return;
            }
            case 5: {
                PurchasesAdapter.PurchaseViewHolder purchaseViewHolder = (PurchasesAdapter.PurchaseViewHolder) target;
                PurchasesAdapter.PurchaseClickListener purchaseClickListener = purchaseViewHolder.adapter.listener;
                if (purchaseClickListener != null) {
                    // The position is read at click time and indexes the activity's coupons list
                    // three times below. Nothing checks it, so it must still be valid there.
                    int position = purchaseViewHolder.getAdapterPosition();
                    MyPurchasesActivity myPurchasesActivity = ((MyPurchasesActivityCallback) purchaseClickListener).activity;
                    // The serial number, allowCancellation and deliveryAdded of the clicked
                    // purchase go to the details screen, and CLEAR_TOP is added to the intent's
                    // flags.
                    Intent intent = new Intent(myPurchasesActivity.hostActivity, (Class<?>) MyOrderDetailsActivity.class);
                    intent.putExtra("serialNumber", ((PurchaseItem) myPurchasesActivity.coupons.get(position)).serialNumber);
                    intent.putExtra("allowCancellation", ((PurchaseItem) myPurchasesActivity.coupons.get(position)).allowCancellation);
                    intent.putExtra("deliveryAdded", ((PurchaseItem) myPurchasesActivity.coupons.get(position)).deliveryAdded);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myPurchasesActivity.startActivity(intent);
                    return;
                }
                return;
            }
            case 6: {
                OrderRedeemAdapter2.RedeemViewHolder redeemViewHolder = (OrderRedeemAdapter2.RedeemViewHolder) target;
                View itemView = (View) payload;
                OrderRedeemAdapter2.ActionListener actionListener = redeemViewHolder.adapter.listener;
                if (actionListener != null) {
                    int position = redeemViewHolder.getAdapterPosition();
                    OrderRedemptionActivity orderRedemptionActivity = ((OrderRedemptionActivityCallback) actionListener).activity;
                    // The quantity text and the switch are looked up inside the clicked row, so
                    // the dialog works on that row's own widgets.
                    LinearLayout itemLayout = (LinearLayout) itemView;
                    TextView textView = (TextView) itemLayout.findViewById(R.id.txt_qt_cancel);
                    SwitchCompat switchCompat = (SwitchCompat) itemLayout.findViewById(R.id.agree_switch);
                    // A tap within 1000 ms of the last accepted one is ignored, and only an
                    // accepted tap moves lastClickTime. elapsedRealtime is monotonic and keeps
                    // counting through sleep, so changes to the wall clock do not affect the gap.
                    if (SystemClock.elapsedRealtime() - orderRedemptionActivity.lastClickTime >= 1000) {
                        orderRedemptionActivity.lastClickTime = SystemClock.elapsedRealtime();
                        // The dialog is offered the remaining quantity: for example, 5 ordered, 2
                        // redeemed and 1 cancelled gives 5 - 2 - 1 = 2. The ordered total, the
                        // text view and the switch are passed along with it.
                        OrderRedemptionActivity.showQuantityDialog(orderRedemptionActivity, OrderRedemptionActivity.buildQuantityOptions(orderRedemptionActivity, orderRedemptionActivity.orderItems.get(position).quantityOrdered - orderRedemptionActivity.orderItems.get(position).quantityRedeemed - orderRedemptionActivity.orderItems.get(position).quantityCancelled), textView, orderRedemptionActivity.orderItems.get(position).quantityOrdered, switchCompat);
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                QuickFilterAdapter.QuickFilterViewHolder quickFilterViewHolder = (QuickFilterAdapter.QuickFilterViewHolder) target;
                QuickFilterAdapter.QuickFilterListener filterSelectionListener = quickFilterViewHolder.adapter.listener;
                if (filterSelectionListener != null) {
                    int position = quickFilterViewHolder.getAdapterPosition();
                    // The listener's target must be the MerchantOrdersActivity. The page index is
                    // a static field, so every instance of that activity shares it.
                    MerchantOrdersActivity merchantOrdersActivity = (MerchantOrdersActivity) ((ItemListener) filterSelectionListener).target;
                    int previousPage = MerchantOrdersActivity.currentPage;
                    MerchantOrdersActivity.currentPage = position;
                    // page 0 covers stages 0 to 4, page 5 stages 4, 5 and 9, any other page only its own stage
                    int stage = 4;
                    JSONArray stages;
                    if (position == 0) {
                        // Each branch makes a new array, so stages from the previous filter never
                        // carry over.
                        merchantOrdersActivity.couponStages = new JSONArray();
                        merchantOrdersActivity.couponStages.put(0);
                        merchantOrdersActivity.couponStages.put(1);
                        merchantOrdersActivity.couponStages.put(2);
                        merchantOrdersActivity.couponStages.put(3);
                        stages = merchantOrdersActivity.couponStages;
                    } else if (position != 5) {
                        merchantOrdersActivity.couponStages = new JSONArray();
                        stages = merchantOrdersActivity.couponStages;
                        stage = position - 1;
                    } else {
                        merchantOrdersActivity.couponStages = new JSONArray();
                        merchantOrdersActivity.couponStages.put(4);
                        merchantOrdersActivity.couponStages.put(5);
                        stages = merchantOrdersActivity.couponStages;
                        stage = 9;
                    }
                    // Each branch leaves one more stage in stage for this shared put: 4 for
                    // position 0, 9 for position 5, and position - 1 otherwise. For example,
                    // position 3 gives the array [2].
                    stages.put(stage);
                    // After the filter list is redrawn, the date range, order id, stage text,
                    // delivery checkbox and search panel are all cleared, so none of the old
                    // search inputs remain when loadReport runs.
                    merchantOrdersActivity.filterAdapter.notifyDataSetChanged();
                    merchantOrdersActivity.quickFilterList.a0(position);
                    merchantOrdersActivity.deliveryReportList.setVisibility(View.GONE);
                    merchantOrdersActivity.fromDate = "";
                    merchantOrdersActivity.toDate = "";
                    merchantOrdersActivity.fromDateText.setText("");
                    merchantOrdersActivity.toDateText.setText("");
                    merchantOrdersActivity.orderIdInput.setText("");
                    merchantOrdersActivity.stageText.setText("");
                    merchantOrdersActivity.deliveryCheckBox.setChecked(false);
                    merchantOrdersActivity.searchLayout.setVisibility(View.GONE);
                    merchantOrdersActivity.loadReport();
                    return;
                }
                return;
            }
            case 8: {
                // the voucher row itself has no click action
                VoucherListAdapter.VoucherViewHolder voucherViewHolder = (VoucherListAdapter.VoucherViewHolder) target;
                return;
            }
            case 9: {
                ConfirmBalanceActivity confirmBalanceActivity = (ConfirmBalanceActivity) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                int noResult = ConfirmBalanceActivity.NO_RESULT;
                // The intent is built from the activity's self reference and carries CLEAR_TOP;
                // the dialog is dismissed only after the home screen has been started.
                confirmBalanceActivity.startActivity(new Intent(confirmBalanceActivity.self, (Class<?>) HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                alertDialog.dismiss();
                return;
            }
            case 10: {
                final LoginFragment childRegistrationFragment = (LoginFragment) target;
                TextView warningText = (TextView) payload;
                boolean kycDialogShown = LoginFragment.kycDialogShown;
                // This check and the one in kind 11 share the fragment's lastRequestTime, so a tap
                // on either button within 1000 ms of an accepted tap on the other is ignored.
                if (SystemClock.elapsedRealtime() - childRegistrationFragment.lastRequestTime >= 1000) {
                    childRegistrationFragment.lastRequestTime = SystemClock.elapsedRealtime();
                    // When the terms are accepted, their version is saved under
                    // prefFingerprintVersion and the fragment's current dialog closes. Otherwise
                    // the warning text is shown and the dialog stays open.
                    if (childRegistrationFragment.termsAccepted) {
                        Prefs.putString(childRegistrationFragment.activity, "prefFingerprintVersion", childRegistrationFragment.termVersion);
                        childRegistrationFragment.currentDialog.dismiss();
                        return;
                    } else {
                        warningText.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                return;
            }
            case 11: {
                final LoginFragment childRegistrationFragment = (LoginFragment) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                boolean kycDialogShown = LoginFragment.kycDialogShown;
                if (SystemClock.elapsedRealtime() - childRegistrationFragment.lastRequestTime >= 1000) {
                    childRegistrationFragment.lastRequestTime = SystemClock.elapsedRealtime();
                    // Unlike kind 10, this closes the dialog passed in payload rather than the
                    // fragment's currentDialog, and it saves nothing.
                    alertDialog.dismiss();
                    return;
                }
                return;
            }
            case 12: {
                PayeeBillsActivity payeeBillsActivity = (PayeeBillsActivity) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                EditText searchInput = PayeeBillsActivity.otpField;
                // The query is read before dismiss, and is trimmed, so surrounding spaces never
                // reach submitPayment.
                String query = PayeeBillsActivity.otpField.getText().toString().trim();
                alertDialog.dismiss();
                // There is no time check here. The dialog is dismissed first, and pin is assigned
                // before submitPayment runs.
                payeeBillsActivity.pin = query;
                payeeBillsActivity.submitPayment();
                return;
            }
            case 13: {
                AswaqiOrderActivity aswaqiOrderActivity = (AswaqiOrderActivity) target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) payload;
                // The order item's delivery choice is saved under wantDelivery before addToCart
                // runs, so the preference is current by then.
                Prefs.putBoolean(aswaqiOrderActivity.context, "wantDelivery", aswaqiOrderActivity.orderItem.hasDelivery);
                dialog.dismiss();
                aswaqiOrderActivity.addToCart();
                return;
            }
            case 14: {
                CouponViewActivity couponViewActivity = (CouponViewActivity) target;
                JSONObject deliveryDetails = (JSONObject) payload;
                int defaultValue = CouponViewActivity.DEFAULT_VALUE;
                // lastTimestamp is updated before the call, so a tap counts as accepted even if
                // showDeliveryDetails throws a JSONException, which is only printed.
                if (SystemClock.elapsedRealtime() - couponViewActivity.lastTimestamp >= 1000) {
                    couponViewActivity.lastTimestamp = SystemClock.elapsedRealtime();
                    try {
                        couponViewActivity.showDeliveryDetails(deliveryDetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 15: {
                CouponsActivity couponsActivity = (CouponsActivity) target;
                MenuItem menuItem = (MenuItem) payload;
                int defaultType = CouponsActivity.DEFAULT_TYPE;
                // Hands the stored menu item to the activity's own options handler, so tapping
                // this view acts like choosing that menu item.
                couponsActivity.onOptionsItemSelected(menuItem);
                return;
            }
            case 16: {
                CouponsStoresCategoriesActivity couponsStoresCategoriesActivity = (CouponsStoresCategoriesActivity) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                int defaultIndex = CouponsStoresCategoriesActivity.DEFAULT_INDEX;
                if (SystemClock.elapsedRealtime() - couponsStoresCategoriesActivity.lastClickTime >= 1000) {
                    couponsStoresCategoriesActivity.lastClickTime = SystemClock.elapsedRealtime();
                    alertDialog.dismiss();
                    // With an empty governorate id, the title is the stores label alone. Otherwise
                    // it is the stores label, the "in" label and the governorate view's text,
                    // joined by single spaces.
                    if (couponsStoresCategoriesActivity.governateId.equals("")) {
                        couponsStoresCategoriesActivity.titleView.setText(couponsStoresCategoriesActivity.getString(R.string.stores));
                    } else {
                        couponsStoresCategoriesActivity.titleView.setText(couponsStoresCategoriesActivity.getString(R.string.stores) + " " + couponsStoresCategoriesActivity.getString(R.string.in) + " " + couponsStoresCategoriesActivity.governateView.getText().toString());
                    }
                    // Paging, search text, category list, list visibility and adapter are all
                    // reset before loadCoupons. The load therefore starts from page 0 with the
                    // current search text, and the previous adapter is dropped.
                    couponsStoresCategoriesActivity.page = 0;
                    couponsStoresCategoriesActivity.searchText = couponsStoresCategoriesActivity.searchEditText.getTextConvert().toString();
                    couponsStoresCategoriesActivity.categories = new ArrayList<>();
                    couponsStoresCategoriesActivity.recyclerView.setVisibility(View.GONE);
                    couponsStoresCategoriesActivity.adapter = null;
                    couponsStoresCategoriesActivity.loadCoupons();
                    return;
                }
                return;
            }
            case 17: {
                MyCartActivity myCartActivity = (MyCartActivity) target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) payload;
                // The PIN comes from a static field on MyCartActivity and is trimmed. It is read
                // before the dismiss, then stored on the activity before confirmPurchase runs.
                String pin = MyCartActivity.pinEditText.getTextConvert().toString().trim();
                dialog.dismiss();
                myCartActivity.pin = pin;
                myCartActivity.confirmPurchase();
                return;
            }
            case 18: {
                MyOrderDetailsActivity myOrderDetailsActivity = (MyOrderDetailsActivity) target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) payload;
                int defaultValue = MyOrderDetailsActivity.DEFAULT_VALUE;
                if (SystemClock.elapsedRealtime() - myOrderDetailsActivity.lastClickTime >= 1000) {
                    myOrderDetailsActivity.lastClickTime = SystemClock.elapsedRealtime();
                    // The cancel request carries the serial number, account, transaction id,
                    // reference number and the items from buildCancelItems. A failure while
                    // filling it is only printed, and the keys put before the failure stay in the
                    // body.
                    JSONObject requestBody = new JSONObject();
                    try {
                        requestBody.put("serialNumber", myOrderDetailsActivity.serialNumber);
                        requestBody.put("account", myOrderDetailsActivity.accountNumber);
                        requestBody.put("transId", myOrderDetailsActivity.transactionId);
                        requestBody.put("refnum", myOrderDetailsActivity.refNumber);
                        requestBody.put("items", myOrderDetailsActivity.buildCancelItems());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The request is sent only when online, with the loading overlay shown first;
                    // offline, a connectivity toast appears instead. In both cases the dialog
                    // closes afterwards.
                    if (AppUtils.isOnline(myOrderDetailsActivity.activityContext)) {
                        myOrderDetailsActivity.loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(myOrderDetailsActivity.apiClient, "confirmCancelCoupon", "/api/v1.0/prepaid/confirmCancelCoupon", 1, "POST", requestBody.toString().trim(), true);
                    } else {
                        myOrderDetailsActivity.toaster.showToast(myOrderDetailsActivity.getString(R.string.toast_info_connectivity));
                    }
                    dialog.dismiss();
                    return;
                }
                return;
            }
            case 19: {
                Context context = (PayToConfirmation) target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) payload;
                // The intent is built with the static PayToConfirmation.instance as its context
                // but started from target, so both must be set. The contacts screen opens with
                // typeId 0, fromDashboardFlag false and the static extraTitle.
                Intent intent = new Intent(PayToConfirmation.instance, (Class<?>) PayToFriendContactsActivity.class);
                intent.putExtra("extraTitle", PayToFriendContactsActivity.extraTitle);
                intent.putExtra("fromDashboardFlag", false);
                intent.putExtra("typeId", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                dialog.dismiss();
                return;
            }
            case 20: {
                PaymentConfirmationSlipActivity paymentConfirmationSlipActivity = (PaymentConfirmationSlipActivity) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                FrameLayout loadingLayout = PaymentConfirmationSlipActivity.loadingLayout;
                alertDialog.dismiss();
                // Three outcomes are checked in order. If PayToActivity.fromShortcut is set,
                // PayToActivity opens with fromShortcut true and destID "2". Otherwise, if the
                // externalCall preference is set, the intent is null. In all other cases the home
                // screen opens.
                Intent intent = PayToActivity.fromShortcut ? new Intent(paymentConfirmationSlipActivity.activity, (Class<?>) PayToActivity.class).putExtra("fromShortcut", true).putExtra("destID", "2") : Prefs.getBoolean(paymentConfirmationSlipActivity.activity, "externalCall") ? null : new Intent(paymentConfirmationSlipActivity.activity, (Class<?>) HomeActivity.class);
                if (intent == null) {
                    // For an external call, the qrCode and externalCall preferences are reset and
                    // the message and reference number go to SplashActivity.splashHelper. The
                    // whole task then ends with finishAffinity instead of opening a screen.
                    Prefs.putString(paymentConfirmationSlipActivity.activity, "qrCode", "");
                    Prefs.putBoolean(paymentConfirmationSlipActivity.activity, "externalCall", false);
                    SplashActivity.splashHelper.finishWithResult(paymentConfirmationSlipActivity.message, paymentConfirmationSlipActivity.refNum, true);
                    paymentConfirmationSlipActivity.activity.finishAffinity();
                    return;
                }
                // setFlags replaces any flags already on either intent with CLEAR_TOP alone.
                paymentConfirmationSlipActivity.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return;
            }
            case 21: {
                RefundTransactionsActivity refundTransactionsActivity = (RefundTransactionsActivity) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                int defaultFlag = RefundTransactionsActivity.DEFAULT_FLAG;
                // The dialog is dismissed first, then the home screen opens with CLEAR_TOP.
                alertDialog.dismiss();
                refundTransactionsActivity.startActivity(new Intent(refundTransactionsActivity.refundActivity, (Class<?>) HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return;
            }
            case 22: {
                ManageMobileDevicesActivity manageMobileDevicesActivity = (ManageMobileDevicesActivity) target;
                EditTextRegular deviceNameInput = (EditTextRegular) payload;
                int defaultFlag = ManageMobileDevicesActivity.DEFAULT_FLAG;
                if (SystemClock.elapsedRealtime() - manageMobileDevicesActivity.lastClickTime >= 1000) {
                    manageMobileDevicesActivity.lastClickTime = SystemClock.elapsedRealtime();
                    String deviceName = androidx.fragment.app.t0_2.i(deviceNameInput);
                    // The body is written with JsonWriter into a StringWriter. The object is ended
                    // and the writer closed before toString is read, which gives
                    // {"deviceName":"<trimmed name>"}.
                    StringWriter stringWriter = new StringWriter();
                    try {
                        // The loading overlay is shown before validation. For an empty name it is
                        // hidden again and the enter-device-name error appears; otherwise the
                        // request goes out with the overlay still visible.
                        manageMobileDevicesActivity.loadingLayout.setVisibility(View.VISIBLE);
                        JsonWriter jsonWriter = new JsonWriter(stringWriter);
                        jsonWriter.beginObject();
                        jsonWriter.name("deviceName").value(deviceName.trim());
                        jsonWriter.endObject();
                        jsonWriter.close();
                        if (TextUtils.isEmpty(deviceName)) {
                            manageMobileDevicesActivity.loadingLayout.setVisibility(View.GONE);
                            manageMobileDevicesActivity.connectivityToaster.showError(manageMobileDevicesActivity.getResources().getString(R.string.toast_error_enter_device_name));
                        } else {
                            manageMobileDevicesActivity.loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(manageMobileDevicesActivity.requestHandler, "addNewDevice", "/api/v1.0/users/addDevice", 1, "POST", stringWriter.toString().trim(), true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This line sits outside the try, so the activity's dialog closes after both
                    // outcomes and also after a caught exception.
                    manageMobileDevicesActivity.dialog.dismiss();
                    return;
                }
                return;
            }
            default: {
                // Any kind not listed above lands here, so target must be a TransferController and
                // payload a currency code.
                TransferController transferController = (TransferController) target;
                String currency = (String) payload;
                if (SystemClock.elapsedRealtime() - transferController.lastClickTime >= 1000) {
                    transferController.lastClickTime = SystemClock.elapsedRealtime();
                    // The current dialog is dismissed and a new transfer dialog is inflated. Its
                    // views are stored in the controller's fields, so the controller keeps
                    // references to them after this method returns.
                    transferController.dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(transferController.activity);
                    View dialogView = transferController.activity.getLayoutInflater().inflate(R.layout.dialog_transfer, null);
                    transferController.messageView = (TextView) dialogView.findViewById(R.id.txt_from_acct);
                    transferController.titleView = (TextView) dialogView.findViewById(R.id.txt_from_acct_balance);
                    LinearLayout fromAccountLayout = (LinearLayout) dialogView.findViewById(R.id.from_account_layout);
                    transferController.progressView = (FrameLayout) dialogView.findViewById(R.id.layoutLoading);
                    transferController.container = (LinearLayout) dialogView.findViewById(R.id.from_amount_layout);
                    transferController.sourceField = (EditTextRegular) dialogView.findViewById(R.id.lb_from_amount);
                    transferController.targetField = (EditTextRegular) dialogView.findViewById(R.id.etxt_from_amount);
                    EditTextRegular toAmountLabel = (EditTextRegular) dialogView.findViewById(R.id.lb_to_amount);
                    TextView toAmountText = (EditTextRegular) dialogView.findViewById(R.id.etxt_to_amount);
                    Button proceedButton = (Button) dialogView.findViewById(R.id.btn_proceed);
                    Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
                    // the label of the target amount follows the currency
                    switch (currency) {
                        case "ILS":
                            toAmountLabel.setText(transferController.activity.getString(R.string.amount_ils));
                            break;
                        case "JOD":
                            toAmountLabel.setText(transferController.activity.getString(R.string.amount_jod));
                            break;
                        case "USD":
                            toAmountLabel.setText(transferController.activity.getString(R.string.amount_usd));
                            break;
                        default:
                            break;
                    }
                    // The target amount field starts with the controller's fromAmount as its text.
                    toAmountText.setText(String.valueOf(transferController.fromAmount));
                    // The from-account row gets a SelectAccountClickListener built with the
                    // controller and 1.
                    fromAccountLayout.setOnClickListener(new SelectAccountClickListener(transferController, 1));
                    // Not cancelable, so back presses and taps outside do not close it.
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    AlertDialog transferDialog = builder.create();
                    transferDialog.show();
                    // The button listeners are attached after create because they need the dialog
                    // instance. Proceed passes that dialog and the controller to a ClickHandler of
                    // kind 20, and cancel passes it to a DismissDialogListener.
                    proceedButton.setOnClickListener(new ClickHandler(20, transferController, transferDialog));
                    cancelButton.setOnClickListener(new DismissDialogListener(transferDialog, 6));
                }
                return;
            }
        }
    }
}
