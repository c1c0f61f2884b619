/*
 * Routes many unrelated callbacks through one class. Each instance holds an integer type and a
 * target object, and the methods switch on type (or assume one) to cast target and act on it. List
 * taps and clicks open screens from the target activity with intent extras, and most of them
 * ignore repeat taps within one second. apply walks a database cursor into an event store or a map
 * of sets, and then turns a task's bundle into a string or an IOException. performCommitContent
 * passes content committed by an input method to the target view, and ContentCommitConnection
 * calls it.
 */
package app.inputcontent;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.aboutMahfzte.WebViewActivity;
import com.landadex.wallet.ui.familyManagement.AddEditMemberActivity;
import com.landadex.wallet.ui.familyManagement.FamilyManagementActivity;
import com.landadex.wallet.ui.familyManagement.ManageFamilyMemberActivity;
import com.landadex.wallet.ui.generateQrCodes.GenerateQrCodeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.ApprovedPayeesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;
import com.landadex.wallet.ui.reports.RefundTransactionsActivity;
import com.landadex.wallet.ui.reports.ShortStatementActivity;
import com.landadex.wallet.ui.subMenuActivity;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;

import com.google.android.gms.tasks.Task;

import g6.k0_2;
import g6.l0_2;

import app.actions.BillPaymentController;

import app.auth2.Prefs;
import app.auth2.RecyclerItemTouchListener;
import app.auth2.AppUtils;

import app.adapter.TransactionAdapter;
import app.adapter.FamilyMemberAdapter;
import app.adapter.HotOfferAdapter;
import app.adapter.PayeeStatusAdapter;
import app.adapter.ApprovedPayeeAdapter;

import model.CartEntry;
import app.model.ServiceItem;

import app.listeners3.r_2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.core.view.ViewCompat;

/**
 * Implementing many listener interfaces lets one object be handed to whichever API needs a
 * callback. Callers must pair each type with a target of the class that branch casts to, or the
 * cast throws ClassCastException.
 */
public final class ActionDispatcher implements ClickHandler, r_2.a_2, androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener, com.google.android.gms.tasks.Continuation, com.google.android.gms.tasks.OnCompleteListener, SwipeRefreshLayout.f_2, FamilyMemberAdapter.FamilyMemberListener, PayeeStatusAdapter.PayeeStatusCallback, ApprovedPayeeAdapter.ApprovedPayeeCallback, HotOfferAdapter.HotOfferListener, RecyclerItemTouchListener.ItemTapListener, TransactionAdapter.TransactionCallback {

    /**
     * Picks the branch in methods that switch on it; any value not matched by a case falls into
     * that method's default branch and its target class.
     */
    public final int type;
    /**
     * The class this must have depends on type and on which callback runs: an activity, a view, a
     * map, an event store or a callback object.
     */
    public final Object target;

    @Override
    public final void onItemTap(int position) {
        // Type 11 buys from a voucher list; any other type treats target as a sub-menu activity
        // and routes by the tapped service's numeric code.
        int i2 = this.type;
        Object obj = this.target;
        switch (i2) {
            case 11:
                BuyVouchersActivity buyvouchersactivity = (BuyVouchersActivity) obj;
                // The selection is stored even when the debounce below then drops the tap.
                buyvouchersactivity.selectedVoucher = buyvouchersactivity.voucherList.get(position);
                // Taps within 1000 ms of the last accepted one are dropped. For example, with the
                // last accepted tap at 5000 ms, a tap at 5600 ms gives 600, which is below 1000,
                // so nothing happens; a tap at 6000 ms proceeds and moves lastClickTime to 6000.
                if (SystemClock.elapsedRealtime() - buyvouchersactivity.lastClickTime >= 1000) {
                    buyvouchersactivity.lastClickTime = SystemClock.elapsedRealtime();
                    buyvouchersactivity.checkBalanceAndBuy();
                    return;
                }
                return;
            default:
                subMenuActivity submenuactivity = (subMenuActivity) obj;
                // serviceCode is held as a string and must parse as an int; a non-numeric code
                // throws NumberFormatException before any screen opens.
                int intValue = Integer.parseInt(((ServiceItem) submenuactivity.serviceList.get(position)).serviceCode);
                String str2 = ((ServiceItem) submenuactivity.serviceList.get(position)).name;
                // Codes not listed reach the default case and do nothing; case order has no effect
                // because every case returns.
                switch (intValue) {
                    case 802:
                        Intent intent3 = new Intent(submenuactivity.context, (Class<?>) TransferHistoryActivity.class);
                        intent3.putExtra("extraTitle", str2);
                        submenuactivity.startActivity(intent3);
                        return;
                    case 950:
                        Intent intent4 = new Intent(submenuactivity.context, (Class<?>) PaymentHistoryActivity.class);
                        intent4.putExtra("extraTitle", str2);
                        // Opens the payment history screen with the vouchers flag off.
                        intent4.putExtra("extraVouchersFlag", false);
                        submenuactivity.startActivity(intent4);
                        return;
                    case 1007:
                        Intent intent5 = new Intent(submenuactivity, (Class<?>) PayToActivity.class);
                        intent5.putExtra("extraTitle", str2);
                        intent5.putExtra("fromDashboardFlag", false);
                        // 1007 and 1015 pass typeId 1 to two different pay screens, 1010 passes
                        // typeId 2 to the same screen as 1007, and 1004 passes typeId 0 to the
                        // contacts screen.
                        intent5.putExtra("typeId", 1);
                        submenuactivity.startActivity(intent5);
                        return;
                    case 1015:
                        Intent intent6 = new Intent(submenuactivity, (Class<?>) PayToActivityNewFlow.class);
                        intent6.putExtra("extraTitle", str2);
                        intent6.putExtra("fromDashboardFlag", false);
                        intent6.putExtra("typeId", 1);
                        submenuactivity.startActivity(intent6);
                        return;
                    case 1006:
                    case 1009:
                    case 1012:
                    case 1016:
                        // These services start with scanning a code, which needs the camera
                        submenuactivity.selectedServiceCode = intValue;
                        // A result other than 0 (PERMISSION_GRANTED) means the camera is not yet
                        // allowed, so permission is requested instead of opening the scanner.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(submenuactivity.context, "android.permission.CAMERA") != 0) {
                            int permissionCode = z.a_2.c;
                            // If the check on shouldShowRequestPermissionRationale passes, the camera-permission error message
                            // is shown before the request.
                            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale((android.app.Activity) submenuactivity.context, "android.permission.CAMERA")) {
                                // Request code 20 is the same code the scanner launch below uses.
                                androidx.core.app.ActivityCompat.requestPermissions((android.app.Activity) submenuactivity.context, new String[]{"android.permission.CAMERA"}, 20);
                                return;
                            }
                            submenuactivity.messageHelper.show(submenuactivity.getString(R.string.toast_error_camera_permission));
                            androidx.core.app.ActivityCompat.requestPermissions((android.app.Activity) submenuactivity.context, new String[]{"android.permission.CAMERA"}, 20);
                            return;
                        }
                        // With permission already held, the scanner opens at once with image
                        // browsing enabled and reports back under request code 20.
                        submenuactivity.startActivityForResult(new Intent(submenuactivity.context, (Class<?>) BarcodeReaderActivity.class).putExtra("extraBrowseImage", true), 20);
                        return;
                    case 1401:
                    case 1402:
                        Intent intent7 = new Intent(submenuactivity.context, (Class<?>) WebViewActivity.class);
                        // Unlike the QR cases, which send a fixed string code, both web services
                        // pass their own code as an int along with the service name.
                        intent7.putExtra("serviceCode", intValue);
                        intent7.putExtra("serviceName", str2);
                        submenuactivity.startActivity(intent7);
                        return;
                    case 1011:
                        Intent intent9 = new Intent(submenuactivity, (Class<?>) GenerateQrCodeActivity.class);
                        // 1011 maps to the string code 1003, 1008 to 1002 and 1005 to 1001, all on
                        // the same QR-generating screen.
                        intent9.putExtra("serviceCode", "1003");
                        intent9.putExtra("extraTitle", str2);
                        submenuactivity.startActivity(intent9);
                        return;
                    case 1010:
                        Intent intent10 = new Intent(submenuactivity, (Class<?>) PayToActivity.class);
                        intent10.putExtra("extraTitle", str2);
                        intent10.putExtra("fromDashboardFlag", false);
                        intent10.putExtra("typeId", 2);
                        submenuactivity.startActivity(intent10);
                        return;
                    default:
                        return;
                    case 1008:
                        Intent intent11 = new Intent(submenuactivity, (Class<?>) GenerateQrCodeActivity.class);
                        intent11.putExtra("serviceCode", "1002");
                        intent11.putExtra("extraTitle", str2);
                        submenuactivity.startActivity(intent11);
                        return;
                    case 1004:
                        Intent intent12 = new Intent(submenuactivity, (Class<?>) PayToFriendContactsActivity.class);
                        intent12.putExtra("extraTitle", str2);
                        intent12.putExtra("fromDashboardFlag", false);
                        intent12.putExtra("typeId", 0);
                        submenuactivity.startActivity(intent12);
                        return;
                    case 1005:
                        Intent intent13 = new Intent(submenuactivity, (Class<?>) GenerateQrCodeActivity.class);
                        intent13.putExtra("serviceCode", "1001");
                        intent13.putExtra("extraTitle", str2);
                        submenuactivity.startActivity(intent13);
                        return;
                }
        }
    }

    @Override
    public final Object apply(Object obj) {
        // Type 1 groups cursor rows into the map target; any other type hands rows to the event
        // store target. Both branches read the cursor to its end and return null.
        int i2 = this.type;
        Object obj2 = this.target;
        if (i2 != 1) {
            r_2 eventStore = (r_2) obj2;
            Cursor cursor = (Cursor) obj;
            o2.b_2 encoding = r_2.h;
            // Column 0 is read as an int id and column 1 as a string, and every row is passed to g
            // with MAX_RETRIES_REACHED.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String string = cursor.getString(1);
                eventStore.g(id, u2.c_2.a_2.MAX_RETRIES_REACHED, string);
            }
            return null;
        }
        Map map = (Map) obj2;
        Cursor cursor = (Cursor) obj;
        o2.b_2 encoding = r_2.h;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // Rows are grouped by the long id in column 0, and the first row for an id creates its
            // set. For example, rows (7,a,b) and (7,c,d) leave one key 7 holding two pairs.
            // Duplicate pairs collapse only as far as HashSet equality on r_2.b_2 allows.
            Set set = (Set) map.get(Long.valueOf(id));
            if (set == null) {
                set = new HashSet();
                map.put(Long.valueOf(id), set);
            }
            set.add(new r_2.b_2(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    public final void handleItemClick(int position) {
        // Type 7 opens a family member; any other type treats target as the Aswaqi dashboard and
        // opens the tapped offer's order screen.
        switch (this.type) {
            case 7:
                FamilyManagementActivity familyManagementActivity = (FamilyManagementActivity) this.target;
                String tag = FamilyManagementActivity.TAG;
                // Same one-second debounce as voucher taps; only an accepted click resets
                // lastClickTime.
                if (SystemClock.elapsedRealtime() - familyManagementActivity.lastClickTime >= 1000) {
                    // Status strings "1" and "3" open the approve/decline form, and any other
                    // status opens the member management screen.
                    if (familyManagementActivity.members.get(position).get("status").equals("1") || familyManagementActivity.members.get(position).get("status").equals("3")) {
                        familyManagementActivity.lastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(familyManagementActivity.context, (Class<?>) AddEditMemberActivity.class);
                        intent.putExtra("extraTitle", familyManagementActivity.getString(R.string.approve_decline_member));
                        intent.putExtra("memberDetails", (Serializable) familyManagementActivity.members.get(position));
                        // CLEAR_TOP means that, if the screen is already in the task, the
                        // activities above it are finished and it is reused instead of a second
                        // copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        familyManagementActivity.startActivity(intent);
                        return;
                    }
                    familyManagementActivity.lastClickTime = SystemClock.elapsedRealtime();
                    Intent intent2 = new Intent(familyManagementActivity.context, (Class<?>) ManageFamilyMemberActivity.class);
                    intent2.putExtra("memberDetails", (Serializable) familyManagementActivity.members.get(position));
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    familyManagementActivity.startActivity(intent2);
                    return;
                }
                return;
            default:
                AswaqiDashboardActivity aswaqidashboardactivity = (AswaqiDashboardActivity) this.target;
                // The saved cart is loaded again and copied into a new list, which replaces the
                // shared AppController.cartItems; a null load gives an empty list.
                ArrayList arrayList = AppController.loadCart(aswaqidashboardactivity.activity) != null ? new ArrayList(AppController.loadCart(aswaqidashboardactivity.activity)) : new ArrayList();
                AppController.cartItems = arrayList;
                int cartIndex = AppUtils.findCartIndex(aswaqidashboardactivity.hotOffers.get(position).billerId, arrayList);
                // If this offer's biller has no cart entry (index -1) or an empty one, the
                // delivery preference is cleared, so a fresh cart never inherits it.
                if (cartIndex == -1 || ((CartEntry) AppController.cartItems.get(cartIndex)).items.size() == 0) {
                    Prefs.putBoolean(aswaqidashboardactivity.activity, "wantDelivery", false);
                }
                // The order screen opens unless the delivery preference is set and the offer has
                // no delivery. For example, wantDelivery true with hasDelivery false shows the
                // error message instead.
                if (!Prefs.getBoolean(aswaqidashboardactivity.activity, "wantDelivery") || aswaqidashboardactivity.hotOffers.get(position).hasDelivery) {
                    // Records that the order screen is not being reached from the cart.
                    Prefs.putBoolean(aswaqidashboardactivity.activity, "extraFromCart", false);
                    Intent intent3 = new Intent(aswaqidashboardactivity.activity, (Class<?>) AswaqiOrderActivity.class);
                    intent3.putExtra("billerName", aswaqidashboardactivity.hotOffers.get(position).billerName);
                    intent3.putExtra("items", aswaqidashboardactivity.hotOffers.get(position));
                    intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    aswaqidashboardactivity.startActivity(intent3);
                    return;
                }
                AppUtils.showMessage(aswaqidashboardactivity.activity, aswaqidashboardactivity.getString(R.string.error_adding_cart));
                return;
        }
    }

    public final void onItemClick(int position) {
        // Type 9 starts a bill payment for an approved payee; any other type treats target as a
        // short statement and opens refunds for the tapped transaction.
        int i2 = this.type;
        Object obj = this.target;
        switch (i2) {
            case 9:
                ApprovedPayeesActivity approvedpayeesactivity = (ApprovedPayeesActivity) obj;
                int payeesRequestCode = ApprovedPayeesActivity.FLAG_NONE;
                // One-second debounce, kept in lastRequestTime instead of lastClickTime.
                if (SystemClock.elapsedRealtime() - approvedpayeesactivity.lastRequestTime >= 1000) {
                    approvedpayeesactivity.lastRequestTime = SystemClock.elapsedRealtime();
                    approvedpayeesactivity.selectedIndex = position;
                    // The controller is built and not stored, so any effect comes from its
                    // constructor. selectedIndex was just set to position, so both lookups return
                    // the same payee.
                    new BillPaymentController(approvedpayeesactivity.activityContext, approvedpayeesactivity.loadingLayout, approvedpayeesactivity.approvedPayees.get(position).vendorId, approvedpayeesactivity.approvedPayees.get(approvedpayeesactivity.selectedIndex), 0, "", null);
                    return;
                }
                return;
            default:
                ShortStatementActivity shortstatementactivity = (ShortStatementActivity) obj;
                int statementRequestCode = ShortStatementActivity.FLAG_NONE;
                Intent intent15 = new Intent(shortstatementactivity.shortStatementActivity, (Class<?>) RefundTransactionsActivity.class);
                intent15.putExtra("extraSatement", (Serializable) shortstatementactivity.transactions.get(position));
                // The title is copied from the statement screen's own launch intent; if that
                // intent has no title, the extra is null.
                intent15.putExtra("extraTitle", shortstatementactivity.getIntent().getStringExtra("extraTitle"));
                intent15.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                shortstatementactivity.startActivity(intent15);
                return;
        }
    }

    /**
     * On completion the task is ignored and the callback's b gets trySetResult(null).
     */
    @Override
    public final void onComplete(Task task) {
        l0_2.a_2 callback = (l0_2.a_2) this.target;
        int code = k0_2.b;
        callback.b.trySetResult(null);
    }

    @Override
    public final Object then(Task task) throws IOException {
        // getResult throws if the task failed, so only a successful task reaches the bundle
        // checks.
        BaseBundle bundle = (Bundle) task.getResult();
        if (bundle != null) {
            String string = bundle.getString("registration_id");
            if (string != null || (string = bundle.getString("unregistered")) != null) {
                return string;
            }
            String string2 = bundle.getString("error");
            // The error value RST maps to INSTANCE_ID_RESET; any other error text becomes the
            // exception message unchanged.
            if ("RST".equals(string2)) {
                throw new IOException("INSTANCE_ID_RESET");
            }
            // A bundle with none of the three keys is logged with a stack trace and reported as
            // SERVICE_NOT_AVAILABLE, the same as a null bundle.
            if (string2 == null) {
                String valueOf = String.valueOf(bundle);
                // The capacity is the bundle text's length plus 21, which is the length of the
                // prefix appended next.
                StringBuilder sb = new StringBuilder(valueOf.length() + 21);
                sb.append("Unexpected response: ");
                sb.append(valueOf);
                Log.w("FirebaseMessaging", sb.toString(), new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            } else {
                throw new IOException(string2);
            }
        } else {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    /**
     * Returns true only when the view takes all of the content. It returns false when the
     * permission request fails or the view leaves part of the content unconsumed.
     */
    public final boolean performCommitContent(ListAdapter listadapter, int flags, Bundle bundle) {
        View view = (View) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        boolean result = true;
        // Flag 1: the IME asks the editor to take read permission on the content URI
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                listadapter.impl.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // InputContentInfo permission requests exist from API 25, so only there is the content
            // info attached to the extras.
            InputContentInfo contentInfo = (InputContentInfo) listadapter.impl.unwrap();
            // The caller's bundle is copied instead of changed before the content info is added; a
            // null bundle is replaced by a new one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo);
        }
        // The clip holds a single item with the content URI, under the description supplied by the
        // input method.
        ClipData clipData = new ClipData(listadapter.impl.getDescription(), new ClipData.Item(listadapter.impl.getContentUri()));
        // Source 2 marks the content as coming from an input method; from API 31 the builder uses
        // the platform implementation.
        androidx.core.view.ContentInfoCompat.BuilderCompat builder = sdkInt >= 31 ? new androidx.core.view.ContentInfoCompat.BuilderCompat31Impl(clipData, 2) : new androidx.core.view.ContentInfoCompat.BuilderCompatImpl(clipData, 2);
        builder.setLinkUri(listadapter.impl.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns whatever the view did not consume, so null means
        // everything was taken and the commit counts as handled.
        if (ViewCompat.performReceiveContent(view, builder.build()) == null) {
            return result;
        }
        return false;
    }

    /**
     * Both fields are final, so each instance keeps one type and target for its whole life.
     */
    public ActionDispatcher(int i2, Object obj) {
        this.type = i2;
        this.target = obj;
    }
}
