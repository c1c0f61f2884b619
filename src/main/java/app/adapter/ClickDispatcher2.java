/*
 * Routes clicks from many screens and list rows through one View.OnClickListener. The int kind
 * fixed at construction picks a branch in onClick, and that branch casts target and payload to the
 * types it needs. Row branches get the adapter's listener from the clicked view holder and act on
 * the holder's current adapter position. Screen branches work directly on an activity, fragment or
 * settings object, and most of them close the dialog passed as payload. Many branches share a
 * one-second tap guard that compares SystemClock.elapsedRealtime() with a last-click field on
 * their target and skips the work when the gap is under 1000 ms. Two branches build JSON request
 * bodies and pass them to AppController's sendSecureRequest.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.dispatch.AgentChoiceCallback;
import app.auth.DashboardFragment;
import app.auth.LoginFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.QrPayFlow;
import app.coupon.CouponsActivityCallback;
import app.coupon.DialogDismissClickListener;
import app.coupon.OrderRedemptionActivityCallback;
import app.ui.actions.DialogDismissListener;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.CouponSearchActivity;
import com.landadex.wallet.ui.msuCardDelivery.MsuCardDeliveryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.BuyCouponActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyCartActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.OrderRedemptionActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.registration.RegBirthdayActivity;
import com.landadex.wallet.ui.settings.GenerateShortcutActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.Serializable;
import java.io.StringWriter;
import model.CartEntry;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one control with a fixed kind, target and payload, all set once in the
 * constructor and public final, so one class can stand in for many small listeners.
 */
public final class ClickDispatcher2 implements View.OnClickListener {
    /**
     * The object the branch reads and changes: a view holder, activity, fragment, settings screen
     * or QrPayFlow, cast in onClick according to kind. A type that does not match the kind throws
     * ClassCastException on click.
     */
    public final Object target;
    /**
     * The branch's second argument: a dialog to close, a row view, a menu item, an edit field, a
     * feature tag or a text view. Cases 0 to 4 and 7 to 9 never read it.
     */
    public final Object payload;
    public final int kind;

    /**
     * kind picks the branch in onClick; any value outside 0 to 23 falls to the default branch,
     * which expects a QrPayFlow target and an AlertDialog payload.
     */
    public ClickDispatcher2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // No branch checks target, or payload where it uses it, for null before casting and
        // dereferencing, so whoever builds the dispatcher must pass what the chosen branch
        // expects.
        switch (kind) {
            case 0: {
                // The listener is looked up from the holder's adapter at click time, so a listener
                // set after binding is used. A null listener makes the click do nothing.
                CardsAdapter.CardViewHolder holder = (CardsAdapter.CardViewHolder) target;
                CardsAdapter.CardActionListener listener = holder.adapter.listener;
                if (listener != null) {
                    // The position is read at click time, so it reflects row moves since binding.
                    // The listener must also be an AgentChoiceCallback for the cast to succeed.
                    int pos = holder.getAdapterPosition();
                    ((AgentChoiceCallback) listener).onItemClick(pos);
                }
                break;
            }

            case 1: {
                // A tap on a cart row asks for confirmation before anything changes, using a
                // custom dialog shown on the cart screen's activity.
                CartAdapter.CartViewHolder holder = (CartAdapter.CartViewHolder) target;
                CartAdapter.CartListener listener = holder.adapter.listener;
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    MyCartActivity.MyCartListener activity = (MyCartActivity.MyCartListener) listener;
                    MyCartActivity  MyCartActivity = activity. activity;
                    // The message is edit_cart, a space, the row's offer name, then question_mark.
                    // For example, offer name Gift 50 gives the edit_cart text, then " Gift 50",
                    // then the question_mark text.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder( MyCartActivity.activity);
                    View view = MyCartActivity. activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
                    TextView txtDialogMessage = view.findViewById(R.id.txtDialogMessage);
                    Button btnOk = view.findViewById(R.id.btnOk);
                    Button btnCancel = view.findViewById(R.id.btnCancel);
                    btnOk.setText(MyCartActivity.getString(R.string.confirm));
                    txtDialogMessage.setText(MyCartActivity.getString(R.string.edit_cart).concat(" ").concat(MyCartActivity.cartItems.get(pos).offerName).concat(MyCartActivity.getString(R.string.question_mark)));
                    builder.P.n = view;
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    // Ok and Cancel are wired to the created dialog before show(). Ok receives the
                    // row position so its handler acts on the same cart item, while Cancel only
                    // dismisses.
                    btnOk.setOnClickListener(new CartClickListener(pos, 1, activity, dialog));
                    btnCancel.setOnClickListener(new DialogDismissClickListener(dialog, 2));
                    dialog.show();
                }
                break;
            }
            case 2: {
                CouponAdapter.CouponViewHolder holder = (CouponAdapter.CouponViewHolder) target;
                CouponAdapter.CouponListener listener = holder.adapter.listener;
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    CouponsActivityCallback activity = (CouponsActivityCallback) listener;
                    CouponsActivity couponsActivity = activity.activity;
                    // Taps within 1000 ms of the last accepted one are dropped: a last tap at
                    // 10000 ms and a new one at 10400 ms gives 400 < 1000 and returns. Only the
                    // accepted path below stamps lastClickTime, so a tap that shows the error does
                    // not restart the window.
                    if(SystemClock.elapsedRealtime() - couponsActivity.lastClickTime <  1000L) return;
                    // With an empty cart the stored delivery choice is reset, so any coupon can
                    // start a new cart. With items already in the cart, the earlier choice stays
                    // in force and governs isReady.
                    if(couponsActivity.cartItems.size() == 0) {
                        Prefs.putBoolean2(couponsActivity.context, "wantDelivery", false);
                    }
                    // Blocked only when delivery is wanted and the coupon does not support it
                    boolean isReady = !(Prefs.getBoolean2(couponsActivity.context, "wantDelivery") && !couponsActivity.coupons.get(pos).hasDelivery);
                    if(isReady) {
                        couponsActivity.lastClickTime = SystemClock.elapsedRealtime();
                        // The extraFromCart flag is cleared before the order screen opens. The
                        // whole coupon is passed as a Serializable extra, along with its biller
                        // name.
                        Prefs.putBoolean2(couponsActivity.context, "extraFromCart", false);
                        Intent intent = new Intent(couponsActivity.context, AswaqiOrderActivity.class);
                        intent.putExtra("billerName", couponsActivity.coupons.get(pos).billerName);
                        intent.putExtra("items", (Serializable) couponsActivity.coupons.get(pos));
                        couponsActivity.startActivity(intent);

                    } else {
                        AppUtils.showMessage(couponsActivity.context, couponsActivity.getString(R.string.error_adding_cart));
                    }
                }
                break;
            }
            case 3: {
                VendorAdapter.VendorViewHolder holder = (VendorAdapter.VendorViewHolder) target;
                VendorAdapter.VendorListener listener = holder.adapter.listener;
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    // Unlike cases 0 and 4, the listener is called through its own interface with
                    // no cast; a null listener ignores the tap.
                    listener.onItemClick(pos);

                }
                break;
            }
            case 4: {
                MerchantVendorAdapter.MerchantVendorViewHolder holder = (MerchantVendorAdapter.MerchantVendorViewHolder) target;
                MerchantVendorAdapter.MerchantVendorCallback listener = holder.adapter.callback;
                if (listener != null) {
                    // The callback must be a DialogDismissListener, or this cast fails on click.
                    int pos = holder.getAdapterPosition();
                    ((DialogDismissListener) listener).onItemClick(pos);
                }
                break;
            }
            case 5: {
                ExtrasAdapter.ExtraViewHolder holder = (ExtrasAdapter.ExtraViewHolder) target;
                // payload is the row's view; it must be a LinearLayout that contains the
                // extra_quantity text view.
                View view = (View) payload;
                ExtrasAdapter.ExtrasListener listener = holder.adapter.listener;
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    AswaqiOrderActivity.AswaqiOrderListener activity = (AswaqiOrderActivity.AswaqiOrderListener) listener;
                    TextView txt = ((LinearLayout) view).findViewById(R.id.extra_quantity);
                    // Only a selected extra can be incremented. Each tap adds one and rewrites
                    // both the row count and the order total: quantity 2 becomes 3, and a total of
                    // 7.5 shows as "7.50 " plus the currency. The en-US locale keeps a dot as the
                    // decimal separator.
                    if (activity.activity.couponItems.get(pos).selected){
                        activity.activity.couponItems.get(pos).quantity += 1;
                        txt.setText(String.valueOf(activity.activity.couponItems.get(pos).quantity));
                        activity.activity.totalText.setText(String.format(new Locale("en", "US"), "%.2f", activity.activity.orderItem.getTotal()).concat(" ").concat(activity.activity.currency));
                    }else {
                        AppUtils.showMessage(activity.activity.context, activity.activity.getString(R.string.select_item_first));
                    }
                }
                break;
            }
            case 6: {
                OrderRedeemAdapter2.RedeemViewHolder holder = (OrderRedeemAdapter2.RedeemViewHolder) target;
                View view = (View) payload;
                OrderRedeemAdapter2.ActionListener listener = holder.adapter.listener;
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    OrderRedemptionActivityCallback orderRedemptionActivity = (OrderRedemptionActivityCallback) listener;
                    // payload is the row layout holding the received-quantity text and the agree
                    // switch, and both are passed on to the quantity dialog.
                    LinearLayout layout = (LinearLayout) view;
                    TextView txt_received_qty = layout.findViewById(R.id.txt_qt_received);
                    SwitchCompat agreeSwitch = layout.findViewById(R.id.agree_switch);
                    if (SystemClock.elapsedRealtime() - orderRedemptionActivity.activity.lastClickTime >= 1000L) {// Prevent multiple taps
                        orderRedemptionActivity.activity.lastClickTime = SystemClock.elapsedRealtime();
                        // The quantity options are built from the item's remainingQuantity, which
                        // is also passed again on its own to the dialog.
                        ArrayList max = OrderRedemptionActivity.buildQuantityOptions(orderRedemptionActivity.activity, orderRedemptionActivity.activity.orderItems.get(pos).remainingQuantity);
                        OrderRedemptionActivity.showQuantityDialog(orderRedemptionActivity.activity, max, txt_received_qty, orderRedemptionActivity.activity.orderItems.get(pos).remainingQuantity, agreeSwitch);
                    }
                }
                break;
            }
            case 7: {
                FriendAdapter.FriendViewHolder holder = (FriendAdapter.FriendViewHolder) target;
                FriendAdapter.FriendListener listener = holder.adapter.listener;
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    // Forwards the current position straight to the friend listener; with no
                    // listener set the tap is ignored.
                    listener.onItemClick(pos);
                }
                break;
            }
            case 8: {
                RecentFriendAdapter.RecentFriendViewHolder holder = (RecentFriendAdapter.RecentFriendViewHolder) target;
                RecentFriendAdapter.RecentFriendListener listener = holder.adapter.listener;

                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    listener.onItemClick(pos);
                }
                break;
            }
            case 9: {
                // Click has no action
                break;
            }
            case 10: {
                // Sends a click on a custom menu view to the activity's normal menu handler, so it
                // behaves like choosing the item itself.
                HomeActivity activity = (HomeActivity) target;
                MenuItem item = (MenuItem) payload;
                activity.onOptionsItemSelected(item);
                break;
            }
            case 11: {
                CouponSearchActivity activity = (CouponSearchActivity) target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) payload;
                Intent intent = new Intent(activity.context, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to the front
                // and finishes the activities above it, instead of stacking a new one. The dialog
                // closes after the start call.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                dialog.dismiss();
                break;
            }
            case 12: {
                LoginFragment fragment = (LoginFragment) target;
                AlertDialog alertDialog = (AlertDialog) payload;
                // Repeat taps within 1000 ms are ignored; an accepted tap only closes the dialog
                // and runs nothing else.
                if (SystemClock.elapsedRealtime() - fragment.lastRequestTime < 1000L) return;
                fragment.lastRequestTime = SystemClock.elapsedRealtime();
                alertDialog.dismiss();
                break;
            }
            case 13: {
                MsuCardDeliveryActivity activity = (MsuCardDeliveryActivity) target;
                AlertDialog dialog = (AlertDialog) payload;
                // Inside the 1000 ms window the tap returns before resetAgentSelection, so the
                // reset runs at most once per window.
                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000L) return;
                activity.lastClickTime = SystemClock.elapsedRealtime();
                activity.resetAgentSelection();
                dialog.dismiss();
                break;
            }
            case 14: {
                MyOpenBillsActivity activity = (MyOpenBillsActivity) target;
                AlertDialog dialog = (AlertDialog) payload;
                // The PIN is read and trimmed from the static otpEditText before the dialog
                // closes, then stored on the activity before confirmPayment runs. This branch has
                // no tap guard, so every tap calls confirmPayment.
                String pin = MyOpenBillsActivity.otpEditText.getText().toString().trim();
                dialog.dismiss();
                activity.pin = pin;
                activity.confirmPayment();
                break;
            }
            case 15: {
                PayeeBillsActivity activity = (PayeeBillsActivity) target;
                AlertDialog dialog = (AlertDialog) payload;
                // lastClickTime here is a static field of PayeeBillsActivity, so the 1000 ms
                // window is shared by all its instances. An accepted tap closes the dialog and
                // finishes the screen.
                if (SystemClock.elapsedRealtime() - PayeeBillsActivity.lastClickTime < 1000L) return;
                PayeeBillsActivity.lastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                activity.finish();
                break;
            }
            case 16: {
                BuyCouponActivity activity = (BuyCouponActivity) target;
                MenuItem item = (MenuItem) payload;
                activity.onOptionsItemSelected(item);
                break;
            }
            case 17: {
                // selectedIndex is a static index into the app-wide AppController.cartEntries
                // list. That entry's notes are replaced, the whole list is saved, and the
                // activity's own dialog field is closed rather than the payload.
                MyCartActivity activity = (MyCartActivity) target;
                EditTextRegular notesEditText = (EditTextRegular) payload;
                ((CartEntry) AppController.cartEntries.get(MyCartActivity.selectedIndex)).notes = androidx.fragment.app.t0_2.i(notesEditText);
                AppController.saveCart(activity.activity, AppController.cartEntries);
                activity.dialog.dismiss();
                break;
            }
            case 18: {
                MyCartActivity activity = (MyCartActivity) target;
                androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) payload;
                // The available balance is kept as text under availableBalance and must parse as a
                // number. The order goes ahead only when totalPayable is at most that value; for
                // example, 40.00 against a balance of 35.50 shows the message instead.
                double availableBal = Double.parseDouble(AppController.shekelBalances.get("availableBalance"));
                if (activity.totalPayable > availableBal) {
                    AppUtils.showMessage(activity.activity, activity.getString(R.string.paymnent_amount_less_than_availableBal));
                } else {
                    // Delivery details are written with JsonWriter into a string and then parsed
                    // back into a JSONObject, so they nest in the request as an object and not as
                    // a quoted string.
                    StringWriter stringWriter = new StringWriter();
                    JSONObject deliveryObj = new JSONObject();
                    try {
                        JsonWriter writer = new JsonWriter(stringWriter);
                        // Without delivery info deliveryObj stays the empty object created above.
                        if (activity.deliveryInfo != null) {
                            writer.beginObject();
                            writer.name("mobileNumber").value(activity.deliveryInfo.mobileNumber);
                            writer.name("contactName").value(activity.deliveryInfo.contactName);
                            writer.name("deliveryAddress").value(activity.deliveryInfo.deliveryAddress);
                            writer.name("deliveryDate").value(activity.deliveryInfo.deliveryDate);
                            writer.name("deliveryHours").value(activity.deliveryInfo.deliveryHours);
                            writer.name("notes").value(activity.deliveryInfo.notes);
                            // These ids are sent as JSON numbers, so each must be a numeric string
                            // or the catch below drops the delivery object and, when delivery is
                            // wanted, asks for the place again and sends no request;
                            // deliveryCity and locationCode both take locationCode.
                            writer.name("deliveryCity").value(Integer.parseInt(activity.deliveryInfo.locationCode));
                            writer.name("deliveryDayId").value(Integer.parseInt(activity.deliveryInfo.deliveryDayId));
                            writer.name("locationCode").value(Integer.parseInt(activity.deliveryInfo.locationCode));
                            writer.name("locationId").value(Integer.parseInt(activity.deliveryInfo.locationId));
                            writer.name("deliveryBillerID").value(Integer.parseInt(activity.deliveryInfo.deliveryBillerId));
                            writer.name("deliveryCost").value(activity.deliveryInfo.deliveryCost);
                            writer.endObject();
                            writer.close();
                            deliveryObj = new JSONObject(stringWriter.toString());
                        }
                    } catch (Exception ex) {
                        // deliveryObj is only replaced after every field has been written, so any
                        // failure leaves it empty. Without wanted delivery, the failure is only
                        // logged and the purchase continues with that empty object.
                        ex.printStackTrace();
                        if (Prefs.getBoolean2(activity.activity, "wantDelivery")) {
                            AppUtils.showMessage(activity.activity, activity.getString(R.string.s2_choose_delivery_place));
                            dialog.dismiss();
                            return;
                        }
                    }

                    JSONObject buyTelcoCouponRequest = new JSONObject();

                    try {
                        // vendorId is sent as a string, while totalAmount is a number rounded to
                        // two places through an en-US format. For example, 12.3456 becomes "12.35"
                        // and then 12.35; the dot separator keeps parseDouble working under any
                        // device locale.
                        buyTelcoCouponRequest.put("vendorId", String.valueOf(activity.vendorId));
                        buyTelcoCouponRequest.put("fromAccount", activity.accountNumber);
                        buyTelcoCouponRequest.put("billerId", activity.billerId);
                        buyTelcoCouponRequest.put("needDelivery", Prefs.getBoolean2(activity.activity, "wantDelivery"));
                        buyTelcoCouponRequest.put("totalAmount", Double.parseDouble(String.format(new Locale("en", "US"), "%.2f", activity.getTotalPrice())));
                        buyTelcoCouponRequest.put("orderItems", activity.buildOrderItems());
                        buyTelcoCouponRequest.put("deliveryInfo", deliveryObj);
                        // orderNotes comes from the same static selectedIndex entry that case 17
                        // writes.
                        buyTelcoCouponRequest.put("orderNotes", ((CartEntry) AppController.cartEntries.get(MyCartActivity.selectedIndex)).notes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String requestBody = buyTelcoCouponRequest.toString().trim();
                    AppController.getInstance().sendSecureRequest(activity.apiClient, "preCouponPurchase", "/api/v1.0/prepaid/preCouponPurchase", 1, "POST", requestBody, true);
                }
                // The dialog closes on both paths, but the purchase request is sent only when the
                // balance covers the total.
                dialog.dismiss();
                break;
            }
            case 19: {
                PayToFriendActivity activity = (PayToFriendActivity) target;
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) payload;
                // Clears the friend-account flag and closes the bottom sheet, with no tap guard.
                activity.isFriendAccount = false;
                dialog.dismiss();
                break;
            }
            case 20: {
                RegBirthdayActivity activity = (RegBirthdayActivity) target;
                AlertDialog dialog = (AlertDialog) payload;
                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000L) return;
                activity.lastClickTime = SystemClock.elapsedRealtime();
                dialog.dismiss();
                // After the guard, MainActivity starts with FLAG_ACTIVITY_CLEAR_TOP, so an
                // existing MainActivity in the task is reused and the screens above it are
                // finished.
                activity.startActivity(new Intent(activity.activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
            case 21: {
                GenerateShortcutActivity activity = (GenerateShortcutActivity) target;
                Activity appController = (Activity) payload;
                // btnClicked is set on every tap, whether or not a shortcut ends up being created.
                Prefs.putBoolean2(appController, "btnClicked", true);
                // Below Android 8.0 (API 26) the label is fixed English text; from API 26 on it is
                // the localized pay_to_friend string.
                String shortcutLabel = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "Pay to friend" : activity.getString(R.string.pay_to_friend);
                // A shortcut is made only when a stored access token is present and the user is
                // not flagged as a merchant. TextUtils.isEmpty treats a null token and an empty
                // token alike as missing.
                if (!TextUtils.isEmpty(Prefs.getString2(appController, "prefAccessToken"))) {
                    boolean isMerchant = Prefs.getBoolean2(appController, "prefIsMerchant");
                    if(!isMerchant){
                        AppUtils.createShortcut(activity, shortcutLabel, R.drawable.ic_pay_to_friend_sub, "1");
                    }
                }
                break;
            }
            case 22: {
                QuickLoginSettings settings = (QuickLoginSettings) target;
                // payload is a feature tag. Only the exact text "ConfirmEnableFP" selects the
                // fingerprint path; any other tag goes to the PIN path.
                String feature = (String) payload;
                if (SystemClock.elapsedRealtime() - settings.lastClickTime < 1000L) return;
                settings.lastClickTime = SystemClock.elapsedRealtime();
                // The PIN is stored and both switches are re-enabled before either confirm call,
                // so the chosen call starts with pin set and the switches usable.
                String pin = androidx.fragment.app.t0_2.i(QuickLoginSettings.otpInput);

                settings.dialog.dismiss();
                settings.pin = pin;
                settings.fingerprintSwitch.setEnabled(true);
                settings.loginPinSwitch.setEnabled(true);
                if (feature.equals("ConfirmEnableFP")) {
                    settings.confirmFingerprintEnable();
                } else {
                    settings.confirmPinEnable();
                }
                break;
            }
            case 23: {
                QuickLoginSettings settings = (QuickLoginSettings) target;
                TextView tv = (TextView) payload;
                if (SystemClock.elapsedRealtime() - settings.lastClickTime < 1000L) return;
                settings.lastClickTime = SystemClock.elapsedRealtime();
                // With terms pending, auth type "1" skips the OTP step: pin becomes empty and
                // fingerprint enabling is confirmed at once. Any other type opens the OTP dialog
                // with the same ConfirmEnableFP tag that case 22 checks. Without pending terms,
                // only the payload text view is made visible.
                if (settings.termsPending) {
                    settings.dialog.dismiss();
                    if (settings.authType.equals("1")) {
                        settings.pin = "";
                        settings.confirmFingerprintEnable();
                    } else {
                        settings.showOtpDialog(settings.message, "ConfirmEnableFP");
                    }
                } else {
                    tv.setVisibility(View.VISIBLE);
                }
                // The fingerprint switch is re-enabled on every accepted tap, whichever path ran
                // above.
                settings.fingerprintSwitch.setEnabled(true);
                break;
            }
            default: {
                QrPayFlow handler = (QrPayFlow) target;
                AlertDialog dialog = (AlertDialog) payload;
                // handler.timestamp is this branch's tap guard; a tap within 1000 ms of the last
                // accepted one returns and leaves the dialog open.
                if (SystemClock.elapsedRealtime() - handler.timestamp < 1000L) return;
                handler.timestamp = SystemClock.elapsedRealtime();
                StringWriter writer = androidx.fragment.app.s0.d(DashboardFragment.loadingLayout, 0);
                try {
                    // The six payment fields are written as one flat JSON object, and the trimmed
                    // text is sent as the scanPreAddPayments request. Any exception is only
                    // logged, and after the guard the dialog is closed in every case.
                    JsonWriter jsonWriter = new JsonWriter(writer);
                    jsonWriter.beginObject();
                    jsonWriter.name("billingCycle").value(handler.billingCycle);
                    jsonWriter.name("payeeRef").value(handler.payeeRef);
                    jsonWriter.name("amount").value(handler.amount);
                    jsonWriter.name("fromAccount").value(handler.fromAccount);
                    jsonWriter.name("billerId").value(handler.billerId);
                    jsonWriter.name("serviceNumber").value(handler.serviceNumber);
                    jsonWriter.endObject();
                    jsonWriter.close();
                    String body = writer.toString().trim();
                    AppController.getInstance().sendSecureRequest(handler.apiClient, "scanPreAddPayments", "/api/v1.0/prepaid/scanPrePayment", 1, "POST", body, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
