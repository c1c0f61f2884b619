/*
 * Routes clicks from many screens through one View.OnClickListener. The integer kind, fixed at
 * construction, picks a branch of the switch in onClick, and target and extra are cast to whatever
 * that branch expects, such as a view holder, an activity, a dialog or a menu item. List-row
 * branches read the holder's current adapter position and either hand it to the adapter's listener
 * or act on the owning activity's item list directly. Other branches close dialogs, open
 * activities with intent extras, or write a JSON body with JsonWriter and post it through
 * AppController when AppUtils reports the device online. Several branches ignore a second tap
 * within 1000 ms by using a lastClickTime or timestamp kept on the target.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.SwitchCompat;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyCartActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.OrderRedemptionActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;
import com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity;
import com.landadex.wallet.ui.registration.RegTermsActivity;
import com.landadex.wallet.ui.settings.GenerateShortcutActivity;
import com.landadex.wallet.ui.subMenuActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.auth.LoginFragment;
import app.auth.DashboardFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.QrPayFlow;
import app.coupon.DialogActionClickListener;
import app.coupon.DialogDismissClickListener2;
import app.coupon.OrderRedemptionActivityCallback;
import app.coupon.StoreCategoriesActivityCallback;
import app.dialogs.SendClientMessageDialog;
import app.inputcontent.ActionDispatcher;
import transfer.TransferController;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Shared click listener; {@code kind} selects the action, {@code target} and {@code extra} carry its inputs.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the switch branch. Values 0 to 20 have their own case, and any other value, negative
     * ones included, runs the default branch.
     */
    public final int kind;
    /**
     * Both are cast inside onClick to the types the branch for kind needs, so a mismatched object
     * throws ClassCastException only at click time. extra may be null for kinds that never read
     * it, such as 0 to 4.
     */
    public final Object target, extra;

    public ClickHandler(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Opens the coupon list for the tapped store category, copying type, title and
            // governateId from the categories screen. CLEAR_TOP makes an existing CouponsActivity
            // in the back stack come forward, with the activities above it finished.
            case 0 -> {
                CouponStoresCategoriesAdapter.CategoryHolder hs = (CouponStoresCategoriesAdapter.CategoryHolder) this.target;
                CouponStoresCategoriesAdapter.CategoriesHost sh = hs.adapter.host;
                if (sh != null) {
                    int index = hs.getAdapterPosition();
                    CouponsStoresCategoriesActivity sc = ((StoreCategoriesActivityCallback) sh).activity;
                    // The category id comes from the map at the holder's current adapter position,
                    // so the row must still sit at that index in sc.categories.
                    String categoryId = (String) ((Map) sc.categories.get(index)).get("id");
                    Intent intent = new Intent(sc.activity, CouponsActivity.class);
                    intent.putExtra("type", sc.type);
                    intent.putExtra("id", categoryId);
                    intent.putExtra("title", sc.getIntent().getStringExtra("title"));
                    intent.putExtra("governateId", sc.governateId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    sc.startActivity(intent);
                }
            }
            // Kinds 1, 3 and 5 only pass the current adapter position to the adapter's listener,
            // and do nothing when no listener is set. Kind 5 also passes the row view taken from
            // extra.
            case 1 -> {
                ServiceAdapter2.ServiceViewHolder vh = (ServiceAdapter2.ServiceViewHolder) this.target;
                ServiceAdapter2.ItemClickListener listener = vh.adapter.listener;
                if (listener != null) {
                    listener.onItemClick(vh.getAdapterPosition());
                }
            }
            case 2 -> {
                CartAdapter.CartViewHolder vh = (CartAdapter.CartViewHolder) this.target;
                CartAdapter.CartListener listener = vh.adapter.listener;
                if (listener != null) {
                    int index = vh.getAdapterPosition();
                    MyCartActivity.MyCartListener ml = (MyCartActivity.MyCartListener) listener;
                    MyCartActivity a = ml.owner;
                    // Builds a confirmation dialog from dialog_custom. Its message is the
                    // delete_cart text, a space, the row's offerName, a space and the
                    // question_mark text.
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(a.activity);
                    View dialogView = a.activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
                    TextView txtDialogMessage = dialogView.findViewById(R.id.txtDialogMessage);
                    Button btnOk = dialogView.findViewById(R.id.btnOk);
                    Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                    btnOk.setText(a.getString(R.string.confirm));
                    String deleteCartString = a.getString(R.string.delete_cart).concat(" ").concat(a.cartItems.get(index).offerName)
                            .concat(" ").concat(a.getString(R.string.question_mark));
                    txtDialogMessage.setText(deleteCartString);
                    AlertController.b_2 params = dialogBuilder.P;
                    params.n = dialogView;
                    params.j = true;
                    // The button listeners are attached after create() because both need the
                    // dialog instance. The OK listener also receives the cart listener and the row
                    // index.
                    androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
                    btnOk.setOnClickListener(new DialogActionClickListener(ml, index, dialog, 1));
                    btnCancel.setOnClickListener(new DialogDismissClickListener2(dialog, 0));
                    params.j = true;
                    dialog.show();
                }
            }
            case 3 -> {
                CouponAdapter2.CouponViewHolder vh = (CouponAdapter2.CouponViewHolder) this.target;
                CouponAdapter2.CouponListener listener = vh.adapter.listener;
                if (listener != null) {
                    listener.onItemClick(vh.getAdapterPosition());
                }
            }
            case 4 -> {
                HotOfferAdapter.HotOfferViewHolder vh = (HotOfferAdapter.HotOfferViewHolder) this.target;
                HotOfferAdapter.HotOfferListener listener = vh.adapter.listener;
                if (listener != null) {
                    // Unlike kinds 1 and 3, the listener is cast to ActionDispatcher, so any other
                    // HotOfferListener set on this adapter throws ClassCastException here.
                    int index = vh.getAdapterPosition();
                    ((ActionDispatcher) listener).handleItemClick(index);
                }
            }
            case 5 -> {
                BillsAdapter.BillViewHolder vh = (BillsAdapter.BillViewHolder) this.target;
                View view2 = (View) this.extra;
                BillsAdapter.OnItemClickListener listener = vh.adapter.listener;
                if (listener != null) {
                    listener.onItemClick(view2, vh.getAdapterPosition());
                }
            }
            // Lowers the quantity of an extra that is already selected and refreshes the order
            // total. For an extra that is not selected, it only shows the select_item_first toast.
            case 6 -> {
                ExtrasAdapter.ExtraViewHolder vh = (ExtrasAdapter.ExtraViewHolder) this.target;
                View view2 = (View) this.extra;
                ExtrasAdapter.ExtrasListener listener = vh.adapter.listener;
                if (listener != null) {
                    int index = vh.getAdapterPosition();
                    AswaqiOrderActivity.AswaqiOrderListener ml = (AswaqiOrderActivity.AswaqiOrderListener) listener;
                    LinearLayout linearLayout = (LinearLayout) view2;
                    final CheckBox extraCheckBox = linearLayout.findViewById(R.id.extra_cbx);
                    final TextView extraQuantity = linearLayout.findViewById(R.id.extra_quantity);
                    AswaqiOrderActivity a = ml.owner;
                    if (a.couponItems.get(index).selected) {
                        int quantity = a.couponItems.get(index).quantity;
                        // Worked cases: quantity 3 becomes 2. Quantity 1 becomes 0, which unchecks
                        // the box and clears selected. Quantity 0 stays 0, and the item stays
                        // selected.
                        if (quantity > 0 && --quantity == 0) {
                            extraCheckBox.setChecked(false);
                            a.couponItems.get(index).selected = false;
                        }
                        a.couponItems.get(index).quantity = quantity;
                        extraQuantity.setText(String.valueOf(quantity));
                        // Formatting with an en-US locale to two decimals keeps the separator a
                        // dot whatever the device locale. For example, 12.5 becomes "12.50",
                        // followed by a space and the currency.
                        String total = String.format(new Locale("en", "US"), "%.2f", a.orderItem.getTotal()).concat(" ").concat(a.currency);
                        a.totalText.setText(total);
                    } else {
                        AppUtils.showToast(a.context, a.getString(R.string.select_item_first));
                    }
                }
            }
            case 7 -> {
                NotificationAdapter.NotificationViewHolder vh = (NotificationAdapter.NotificationViewHolder) this.target;
                NotificationAdapter.NotificationListener listener = vh.adapter.listener;
                if (listener != null) {
                    vh.getAdapterPosition();
                }
            }
            // Opens the quantity dialog for an order row, using the activity's lastClickTime to
            // ignore taps less than 1000 ms apart.
            case 8 -> {
                OrderRedeemAdapter2.RedeemViewHolder vh = (OrderRedeemAdapter2.RedeemViewHolder) this.target;
                View view2 = (View) this.extra;
                OrderRedeemAdapter2.ActionListener listener = vh.adapter.listener;
                if (listener != null) {
                    int index = vh.getAdapterPosition();
                    OrderRedemptionActivityCallback ml = (OrderRedemptionActivityCallback) listener;
                    LinearLayout linearLayout = (LinearLayout) view2;
                    final TextView txtRedeemLater = linearLayout.findViewById(R.id.txt_redeem_later);
                    final SwitchCompat agreeSwitch = linearLayout.findViewById(R.id.agree_switch);
                    // The stored time is updated only after the check passes. So on a double tap
                    // the first tap's time stays in place, and the second tap returns here.
                    if (SystemClock.elapsedRealtime() - ml.activity.lastClickTime < 1000) return;
                    ml.activity.lastClickTime = SystemClock.elapsedRealtime();
                    // deliveredAmount is remainingQuantity minus availableQuantity. For example, 5
                    // remaining and 2 available give 3, and the dialog's options are built from
                    // that value.
                    int deliveredAmount = ml.activity.orderItems.get(index).remainingQuantity - ml.activity.orderItems.get(index).availableQuantity;
                    ArrayList remainingAmount = OrderRedemptionActivity.buildQuantityOptions(ml.activity, deliveredAmount);
                    int orderedQty = ml.activity.orderItems.get(index).quantityOrdered;
                    OrderRedemptionActivity.showQuantityDialog(ml.activity, remainingAmount, txtRedeemLater, orderedQty, agreeSwitch);
                }
            }
            case 9 -> {
                // no action for this item
            }
            // Sends a typed message to another user. Empty or whitespace-only input shows
            // enter_message and keeps the dialog open. Otherwise the dialog is dismissed whether
            // or not the request could be sent.
            case 10 -> {
                SendClientMessageDialog d = (SendClientMessageDialog) this.target;
                AlertDialog dialog = (AlertDialog) this.extra;
                if (SystemClock.elapsedRealtime() - d.timestamp < 1000) return;
                d.timestamp = SystemClock.elapsedRealtime();
                if (d.messageInput.getTextConvert().toString().trim().length() > 0) {
                    String message = androidx.fragment.app.t0_2.i(d.messageInput);
                    String receiver = d.recipientId;
                    StringWriter sw = new StringWriter();
                    try {
                        JsonWriter jsonWriter = new JsonWriter(sw);
                        jsonWriter.beginObject();
                        jsonWriter.name("message").value(message);
                        // recipientId is parsed to an int here. Any exception while writing is
                        // caught below and only printed, and control then goes on to the online
                        // check.
                        jsonWriter.name("receiverId").value(Integer.parseInt(receiver));
                        jsonWriter.name("receiverType").value(d.messageType);
                        jsonWriter.name("receiverCashierId").value(0L);
                        jsonWriter.endObject();
                        jsonWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When offline, no request is made and only the connectivity toast shows. The
                    // loading layout appears only on the sending path.
                    if (AppUtils.isOnline(d.activity)) {
                        d.loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(d.callback, "sendMessageToOther", "/api/v1.0/users/sendMessageToOther", 1, "POST", sw.toString().trim(), true);
                    } else {
                        AppUtils.showToast(d.activity, d.activity.getString(R.string.toast_info_connectivity));
                    }
                    dialog.dismiss();
                } else {
                    AppUtils.showToast(d.activity, d.activity.getString(R.string.enter_message));
                }
            }
            case 11 -> {
                LoginFragment cmp = (LoginFragment) this.target;
                AlertDialog updateProfileDialog = (AlertDialog) this.extra;
                // The profile dialog is dismissed in every case. HomeActivity is opened first, but
                // only when kycCompleted is false.
                if (!cmp.kycCompleted) {
                    cmp.startActivity(new Intent(cmp.activity, HomeActivity.class));
                }
                updateProfileDialog.dismiss();
            }
            case 12 -> {
                LocateAgentActivity regAct = (LocateAgentActivity) this.target;
                String agentId = (String) this.extra;
                if (SystemClock.elapsedRealtime() - regAct.lastClickTime < 1000) return;
                regAct.lastClickTime = SystemClock.elapsedRealtime();
                // The agent dialog closes before the online check, so an offline tap also closes
                // it and then reports through messageHelper instead.
                regAct.dialog.dismiss();
                StringWriter sw = new StringWriter();
                try {
                    JsonWriter jsonWriter = new JsonWriter(sw);
                    jsonWriter.beginObject();
                    jsonWriter.name("agentId").value(agentId);
                    jsonWriter.endObject();
                    jsonWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppUtils.isOnline(regAct)) {
                    regAct.loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(regAct.apiHandler, "locateAgent", "/api/v1.0/agents/locateAgent", 1, "POST", sw.toString().trim(), true);
                } else {
                    regAct.messageHelper.showMessage(regAct.getString(R.string.toast_info_connectivity));
                }
            }
            case 13 -> {
                AswaqiOrderActivity a = (AswaqiOrderActivity) this.target;
                androidx.appcompat.app.AlertDialog quantityAlertDialog = (androidx.appcompat.app.AlertDialog) this.extra;
                // The quantity dialog is always dismissed. Only when delivery was requested does
                // this also store wantDelivery as false and then call addToCart, in that order.
                if (a.orderItem.deliveryRequested) {
                    Prefs.putBoolean2(a.context, "wantDelivery", false);
                    quantityAlertDialog.dismiss();
                    a.addToCart();
                } else {
                    quantityAlertDialog.dismiss();
                }
            }
            case 14 -> {
                AswaqiOrderActivity a = (AswaqiOrderActivity) this.target;
                MenuItem menuItem = (MenuItem) this.extra;
                // Sends the stored menu item to the activity's own options handler, so this view
                // click acts the same as choosing that menu item.
                a.onOptionsItemSelected(menuItem);
            }
            case 15 -> {
                MyCartActivity a = (MyCartActivity) this.target;
                androidx.appcompat.app.AlertDialog order_dialog = (androidx.appcompat.app.AlertDialog) this.extra;
                Intent intent = new Intent(a.activity, CouponDeliveryDataActivity.class);
                intent.putExtra("billerId", a.billerId);
                intent.putExtra("size", a.getMaxSize());
                // Starts delivery-data entry for a result with request code 1, passing billerId
                // and getMaxSize() as extras. The order dialog is dismissed after the launch.
                a.startActivityForResult(intent, 1);
                order_dialog.dismiss();
            }
            case 16 -> {
                BuyVouchersActivity a2 = (BuyVouchersActivity) this.target;
                AlertDialog transferConfirmationDialog = (AlertDialog) this.extra;
                // Confirms the voucher purchase transfer. After the 1000 ms tap guard, it goes on
                // only when isProcessing is true; otherwise it shows select_account and leaves the
                // dialog open.
                if (SystemClock.elapsedRealtime() - a2.lastClickTime < 1000) return;
                a2.lastClickTime = SystemClock.elapsedRealtime();
                if (a2.isProcessing) {
                    transferConfirmationDialog.dismiss();
                    a2.transferLoadingLayout.setVisibility(View.VISIBLE);
                    // transferOn is stamped using an English-locale yyyy-MM-dd'T'HH:mm:ss pattern,
                    // so the digits stay ASCII whatever the device locale. The same value is
                    // written as transferOnDate.
                    a2.transferOn = AppUtils.currentDateTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH));
                    try {
                        StringWriter sw = new StringWriter();
                        JsonWriter jsonWriter = new JsonWriter(sw);
                        jsonWriter.beginObject();
                        jsonWriter.name("fromAccount").value(a2.pendingLabel);
                        jsonWriter.name("amount").value(a2.balanceShortfall);
                        jsonWriter.name("toAccount").value(a2.accountNumber);
                        // For this request, amountSource is always "2" and desc is always empty.
                        jsonWriter.name("amountSource").value("2");
                        jsonWriter.name("transferOnDate").value(a2.transferOn);
                        jsonWriter.name("desc").value("");
                        jsonWriter.endObject();
                        jsonWriter.close();
                        // Because the send sits inside the try, any exception while writing the
                        // JSON skips the request and is only printed.
                        if (AppUtils.isOnline(a2.context)) {
                            a2.loadingLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(a2.apiClient, "preTransfer", "/api/v1.0/palpayaccount/preTransfer", 1, "POST", sw.toString().trim(), true);
                        } else {
                            a2.messageHandler.showMessage(a2.getString(R.string.toast_info_connectivity));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(a2.context, a2.getString(R.string.select_account));
                }
            }
            case 17 -> {
                PaymentConfirmationSlipActivity p = (PaymentConfirmationSlipActivity) this.target;
                EditTextRegular mobileText = (EditTextRegular) this.extra;
                // Sends the payment confirmation to a mobile number. Empty input shows the
                // mobile-required toast, and input that fails the pattern shows the invalid-mobile
                // toast. Only a match sends the request and dismisses the dialog.
                if (SystemClock.elapsedRealtime() - p.lastClickTime < 1000) return;
                p.lastClickTime = SystemClock.elapsedRealtime();
                if (TextUtils.isEmpty(mobileText.getTextConvert().toString().trim())) {
                    AppUtils.showToast(p.activity, p.getString(R.string.toast_error_mobile_required));
                } else if (AppUtils.matches("^((\\+?[97]{2})|([0097]{4}))?[2|0]{1}[5]{1}\\d{8}$", mobileText.getTextConvert().toString().trim())) {
                    // The pattern is tested on the trimmed text, but the value sent is read again
                    // from mobileText here.
                    String mobile = androidx.fragment.app.t0_2.i(mobileText);
                    StringWriter sw2 = new StringWriter();
                    try {
                        JsonWriter jsonWriter = new JsonWriter(sw2);
                        jsonWriter.beginObject();
                        jsonWriter.name("mobile").value(mobile);
                        jsonWriter.name("transferId").value(p.transferId);
                        jsonWriter.endObject();
                        jsonWriter.close();
                        // loadingLayout is read statically from PaymentConfirmationSlipActivity,
                        // not from p. Unlike the other request branches, this one has no online
                        // check before sending.
                        PaymentConfirmationSlipActivity.loadingLayout.setVisibility(View.VISIBLE);
                        AppController.getInstance().sendSecureRequest(p.requestHandler, "sendPaymentConfirmation", "/api/v1.0/palpayaccount/sendPaymentConfirmation", 1, "POST", sw2.toString().trim(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    p.dialog.dismiss();
                } else {
                    AppUtils.showToast(p.activity, p.getString(R.string.toast_error_invalid_mobile));
                }
            }
            case 18 -> {
                RegTermsActivity c = (RegTermsActivity) this.target;
                AlertDialog confirmationCardDialog = (AlertDialog) this.extra;
                confirmationCardDialog.dismiss();
                Intent main_intent = new Intent(c.context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the task, so
                // MainActivity starts as the only one and Back cannot return to the terms screen.
                main_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                c.startActivity(main_intent);
            }
            case 19 -> {
                GenerateShortcutActivity a = (GenerateShortcutActivity) this.target;
                Activity successActivity = (Activity) this.extra;
                // btnClicked is stored as true on every tap. The pay-to-merchant shortcut, with
                // the argument "2", is created only when prefAccessToken is non-empty and
                // prefIsMerchant is false.
                Prefs.putBoolean2(successActivity, "btnClicked", true);
                String result;
                int drawable = R.drawable.ic_pay_to_merchant_sub;
                // Below API 26 the label is fixed English text. From API 26 on, it comes from the
                // localized string resource.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    result = "Pay to merchant";
                } else {
                    result = a.getString(R.string.pay_to_merchant);
                }
                if (!TextUtils.isEmpty(Prefs.getString2(successActivity, "prefAccessToken")) && !Prefs.getBoolean2(successActivity, "prefIsMerchant")) {
                    AppUtils.createShortcut(a,result,drawable, "2");
                }
            }
            case 20 -> {
                TransferController c = (TransferController) this.target;
                AlertDialog transferConfirmationDialog = (AlertDialog) this.extra;
                // Same preTransfer flow as kind 16, but on TransferController. Here the submitting
                // flag gates it, selectedAccountNumber and fromAmount fill the body, and
                // progressView and then overlayLayout are shown.
                if (SystemClock.elapsedRealtime() - c.lastClickTime < 1000) return;
                c.lastClickTime = SystemClock.elapsedRealtime();
                if (c.submitting) {
                    transferConfirmationDialog.dismiss();
                    c.progressView.setVisibility(View.VISIBLE);
                    c.transferOn = AppUtils.currentDateTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH));
                    try {
                        StringWriter sw = new StringWriter();
                        JsonWriter jsonWriter = new JsonWriter(sw);
                        jsonWriter.beginObject();
                        jsonWriter.name("fromAccount").value(c.selectedAccountNumber);
                        jsonWriter.name("amount").value(c.fromAmount);
                        jsonWriter.name("toAccount").value(c.accountNumber);
                        jsonWriter.name("amountSource").value("2");
                        jsonWriter.name("transferOnDate").value(c.transferOn);
                        jsonWriter.name("desc").value("");
                        jsonWriter.endObject();
                        jsonWriter.close();
                        if (AppUtils.isOnline(c.activity)) {
                            c.overlayLayout.setVisibility(View.VISIBLE);
                            AppController.getInstance().sendSecureRequest(c.apiRequest, "preTransfer", "/api/v1.0/palpayaccount/preTransfer", 1, "POST", sw.toString().trim(), true);
                        } else {
                            c.messenger.showMessage(c.activity.getString(R.string.toast_info_connectivity));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(c.activity, c.activity.getString(R.string.select_account));
                }
            }
            default -> {
                // Runs for every kind not matched above. It closes the no-internet dialog, hides
                // the shared submenu view if one exists and hides the dashboard loading layout. It
                // then fetches services again only when prefFromPreServices is set.
                QrPayFlow q = (QrPayFlow) this.target;
                AlertDialog noInternetDialogBuilder = (AlertDialog) this.extra;
                noInternetDialogBuilder.dismiss();
                if (subMenuActivity.subMenuView != null) {
                    subMenuActivity.subMenuView.setVisibility(View.GONE);
                }
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                if (Prefs.getBoolean2(q.activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    // Clearing the flag after the fetch means the fetch runs once, until the flag
                    // is set again.
                    Prefs.putBoolean2(q.activity, "prefFromPreServices", false);
                }
            }
        }
    }
}
