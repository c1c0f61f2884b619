/*
 * Routes list, Firebase task and code-scanner callbacks to the object held in target. The int type
 * given at construction decides which class target is cast to. The item-click and item-selected
 * paths switch on type. The dashboard and services sub-menu branches then switch again on the
 * tapped row's numeric service code, and either start an activity or swap a fragment into the
 * frame container. The task and decode callbacks ignore type and cast target directly, so the
 * constructor pair must match the interface an instance is registered for.
 */
package app.listeners3;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.confirmBalance.ConfirmBalanceActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.CouponSearchActivity;
import com.landadex.wallet.ui.familyManagement.FamilyManagementActivity;
import com.landadex.wallet.ui.generateQrCodes.OfflineServicesActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.loyaltyPoints.RedeemableProductsDetailsActivity;
import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;
import com.landadex.wallet.ui.msuCardDelivery.MsuCardDeliveryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.DefinePayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PayeeRequestStatusActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.ApprovedPayeesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PalPayServicesSubMenuActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.VendorTypesActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpActivity;
import com.landadex.wallet.ui.palpayServicesMenu.topUp.TopUpPayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.BuyVouchersActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.VoucherGroupActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.reports.RecentTransactionsActivity;
import com.landadex.wallet.ui.reports.ShortStatementActivity;
import com.landadex.wallet.ui.requestLoan.RequestLoanListActivity;
import com.landadex.wallet.ui.requestLoan.RequestLoanWebViewActivity;
import com.landadex.wallet.ui.settings.DeleteReactivateMobileActivity;
import com.landadex.wallet.ui.settings.ManageMobileDevicesActivity.DeviceListListener;
import com.landadex.wallet.ui.subMenuActivity;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

import app.adapter.ApprovedTopupAdapter;
import app.adapter.ItemPickerAdapter;
import app.adapter.PmaHistoryAdapter;
import app.adapter.QuickFilterAdapter;
import app.auth.LoginFragment;
import app.auth.CardsFragment;
import app.auth.AddBalanceFragment;
import app.auth.DashboardFragment;
import app.auth.SettingsFragment;
import app.auth.AboutAppFragment;
import app.auth.ServicesFragment;
import app.auth2.Prefs;
import app.auth2.RecyclerItemTouchListener;

import g6.h0_2;
import g6.j0_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.MobileDevice;
import app.model.RedeemProduct;
import app.model.ServiceItem;
import app.models.TopUpPayee;
import models.VoucherItem;

public final class ItemListener implements com.google.android.gms.tasks.OnSuccessListener, com.google.android.gms.tasks.OnCompleteListener,
QuickFilterAdapter.QuickFilterListener, RecyclerItemTouchListener.ItemTapListener,
ItemPickerAdapter.ItemPickerListener,
ApprovedTopupAdapter.ApprovedTopupCallback, app.adapter.RedeemableProductAdapter.RedeemableProductListener,
PmaHistoryAdapter.PmaHistoryListener,
com.budiyev.android.codescanner.DecodeCallback{
    /**
     * Picks the branch in onItemClick and onItemSelected. Unlisted values fall to each method's
     * default case, so a wrong value shows up as a ClassCastException on target rather than being
     * rejected.
     */
    public final int type;
    /**
     * Held untyped and cast inside every callback. onSuccess expects a FirebaseMessaging,
     * onComplete an Intent and onDecoded the barcode reader activity. The list callbacks expect
     * the screen matching type.
     */
    public final Object target;

    /**
     * Has only two outcomes: type 7 opens product details, and any other type is treated as the
     * approved-payees screen. In both cases position must index the list that screen holds.
     */
    @Override
    public final void onItemClick(int position) {
        switch (this.type) {
            case 7: // WhereToRedeemActivity
                WhereToRedeemActivity whereToRedeemActivity = (WhereToRedeemActivity) target;
                // Four fields are read from the tapped product, plus the screen's selected city
                // id. A position outside products throws IndexOutOfBoundsException before any
                // intent is built.
                String str = whereToRedeemActivity.products.get(position).productLongName;
                String str2 = whereToRedeemActivity.products.get(position).imageLink;
                String str3 = whereToRedeemActivity.products.get(position).requiredPoints;
                String str4 = whereToRedeemActivity.products.get(position).id;
                String str5 = whereToRedeemActivity.selectedId;
                Intent intent2 = new Intent(whereToRedeemActivity.activityContext, RedeemableProductsDetailsActivity.class);
                intent2.putExtra("productLongName", str);
                intent2.putExtra("imageLink", str2);
                intent2.putExtra("requiredPoints", str3);
                intent2.putExtra("id", str4);
                intent2.putExtra("city_id", str5);
                // CLEAR_TOP makes Android reuse a details activity already in the task, finishing
                // the activities above it, instead of stacking a second copy. Every branch in this
                // class that starts an activity uses this flag except 910, 915 and 930 to 945 in
                // the sub-menu switch, the voucher group branch and the code-scanner path.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                whereToRedeemActivity.startActivity(intent2);
                return;
            // Reached by every type other than 7, not by one value alone.
            default: // ApprovedPayeesActivity
                ApprovedPayeesActivity approvedPayeesActivity = (ApprovedPayeesActivity) target;
                int requestCode = ApprovedPayeesActivity.FLAG_NONE;
                Intent topUpIntent = new Intent(approvedPayeesActivity, TopUpActivity.class);
                // The element is cast to Parcelable, so the list must hold Parcelable objects or
                // the cast fails at run time. It is sent under extraTopUpPayee, the same key the
                // dashboard's 811 branch fills.
                topUpIntent.putExtra("extraTopUpPayee", (Parcelable) approvedPayeesActivity.topupPayees.get(position));
                topUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                approvedPayeesActivity.startActivity(topUpIntent);
                return;
        }
    }

    /**
     * Takes the task result as an h0_2 and acts only when firebaseMessaging.e() returns true and
     * subscriber.h.a() is non-null. It then reads subscriber.g and calls h(0L) only when that flag
     * was false.
     */
    @Override
    public final void onSuccess(Object obj) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
        h0_2 subscriber = (h0_2) obj;
        com.google.firebase.messaging.a_2 store = FirebaseMessaging.m;
        if (firebaseMessaging.e()) {
            if (subscriber.h.a() != null) {
                boolean scheduled;
                // g is read while holding the subscriber's monitor, so the read sees writes made
                // by other threads that lock the same object.
                synchronized (subscriber) {
                    scheduled = subscriber.g;
                }
                if (!scheduled) {
                    subscriber.h(0L);
                }
            }
        }
    }

    /** A tapped row of the touch-listened lists is handled as a picked item. */
    @Override
    public final void onItemTap(int position) {
        onItemSelected(position);
    }

    /**
     * Dispatches a picked row by type: 6 is the dashboard, 9 the services sub-menu, 10 the voucher
     * group, 12 the loan list, and any other value the device list. Each branch ends by starting
     * an activity or committing a fragment, then returns.
     */
    @Override
    public final void onItemSelected(int position) {
        switch (this.type) {
            case 6:
                // Rows come from the static DashboardFragment.services list, so position indexes
                // state that every dashboard instance shares.
                DashboardFragment dashboardFragment = (DashboardFragment) target;
                FrameLayout frameLayout = DashboardFragment.loadingLayout;
                dashboardFragment.getClass();
                // Both flags are written before the service code is examined. They therefore
                // change even for codes that match no case and navigate nowhere.
                HomeActivity.subScreenOpen = true;
                Prefs.putBoolean(dashboardFragment.activity, "prefFromDashboard", false);
                Intent intent = null;
                // serviceCode is stored as text and parsed here. A null or non-numeric value
                // throws NumberFormatException before any navigation. For example, "703" parses to
                // 703 and opens the short statement screen, while 999 reaches default and does
                // nothing.
                switch (Integer.parseInt(DashboardFragment.services.get(position).serviceCode)) {
                    case 601:
                        intent = new Intent(dashboardFragment.getActivity(), RecentTransactionsActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 650: // my card
                        // The fragment replaces whatever sits in frame_container of the parent
                        // fragment manager, instead of opening a new activity. Its bundle carries
                        // the row's code as an int, plus its type and name.
                        androidx.fragment.app.Fragment fragment = new CardsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("serviceCode", Integer.parseInt(DashboardFragment.services.get(position).serviceCode));
                        bundle.putString("serviceType", DashboardFragment.services.get(position).serviceType);
                        bundle.putString("serviceName", DashboardFragment.services.get(position).name);
                        FragmentManager fragmentManager = dashboardFragment.getParentFragmentManager();
                        fragment.setArguments(bundle);
                        androidx.fragment.app.FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                        beginTransaction.replace(R.id.frame_container, fragment);
                        // No addToBackStack call is made, so Back cannot undo this swap. commit()
                        // runs asynchronously and throws IllegalStateException if the host has
                        // already saved its state.
                        beginTransaction.commit();
                        return;
                    case 658: // request MSU card
                        intent = new Intent(dashboardFragment.getActivity(), MsuCardDeliveryActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 703: // short statement
                        intent = new Intent(dashboardFragment.getActivity(), ShortStatementActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 801: // Transfer between accounts
                        intent = new Intent(dashboardFragment.getActivity(), TransferBetweenAccountActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 802: // Transfer history
                        intent = new Intent(dashboardFragment.getActivity(), TransferHistoryActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 810: // Transfer to bank
                        intent = new Intent(dashboardFragment.getActivity(), TransferToBankActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        // setFlags replaces any existing flags instead of adding to them. On a
                        // fresh intent the result is still just CLEAR_TOP.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 811: // Wallet top-up with preset amounts
                        // The payee is not taken from a list. It is built from a newly obtained,
                        // empty Parcel, and its name, its bounds of 20 and 300 and its preset
                        // amounts are then set by hand.
                        TopUpPayee payee = new TopUpPayee(Parcel.obtain());
                        payee.vendorName = DashboardFragment.services.get(position).name;
                        payee.minValue = 20;
                        payee.maxValue = 300;
                        // Each string in the array is parsed to an int, so one non-numeric entry
                        // throws and nothing opens. For example, entries "20" and "50" give
                        // preferredValues [20, 50].
                        String[] topUpValues = dashboardFragment.requireActivity().getResources().getStringArray(
                                R.array.merchant_wallet_topup_values);
                        ArrayList<Integer> amounts = new ArrayList<>();
                        for (String value : topUpValues) {
                            amounts.add(Integer.valueOf(Integer.parseInt(value)));
                        }
                        payee.preferredValues = amounts;
                        intent = new Intent(dashboardFragment.activity, TopUpActivity.class);
                        intent.putExtra("extraTopUpPayee", payee);
                        // Here the code travels as an int under serviceCode, while the 940 branch
                        // sends the raw string under extraServiceCode. Key and value type
                        // therefore differ between branches.
                        intent.putExtra("serviceCode", Integer.parseInt(DashboardFragment.services.get(position).serviceCode));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 920: // PalPay TopUp
                        intent = new Intent(dashboardFragment.activity, TopUpPayeeActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 940:
                        intent = new Intent(dashboardFragment.activity, AswaqiDashboardActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.putExtra("extraServiceCode", DashboardFragment.services.get(position).serviceCode);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 945:
                        intent = new Intent(dashboardFragment.activity, PayeeRequestStatusActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        // 945 sends fromDashboardFlag true, whereas 1013 below sends false for the
                        // same key.
                        intent.putExtra("fromDashboardFlag", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 950:
                        intent = new Intent(dashboardFragment.activity, PaymentHistoryActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.putExtra("extraVouchersFlag", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1013:
                        intent = new Intent(dashboardFragment.activity, PayToActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.putExtra("fromDashboardFlag", false);
                        intent.putExtra("typeId", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 4990: // locate Agent
                        intent = new Intent(dashboardFragment.activity, LocateAgentActivity.class);
                        // Two static LoginFragment fields are copied at tap time, so the agent
                        // screen receives their current values.
                        intent.putExtra("suspended", LoginFragment.kycSuspended);
                        intent.putExtra("locateAgent", LoginFragment.kycDialogShown);
                        intent.putExtra("fromDashboardFlag", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1100: // Add Balance
                        // This is the same replacement as 650 with a different fragment. The five
                        // fragment cases (650, 1100, 1200, 1500, 4996) all use identical bundle
                        // keys and target the same container.
                        androidx.fragment.app.Fragment fragment2 = new AddBalanceFragment();
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("serviceCode", Integer.parseInt(DashboardFragment.services.get(position).serviceCode));
                        bundle2.putString("serviceType", DashboardFragment.services.get(position).serviceType);
                        bundle2.putString("serviceName", DashboardFragment.services.get(position).name);
                        FragmentManager fragmentManager2 = dashboardFragment.getParentFragmentManager();
                        fragment2.setArguments(bundle2);
                        androidx.fragment.app.FragmentTransaction beginTransaction2 = fragmentManager2.beginTransaction();
                        beginTransaction2.replace(R.id.frame_container, fragment2);
                        beginTransaction2.commit();
                        return;
                    case 1101: // confirm balance
                        intent = new Intent(dashboardFragment.getActivity(), ConfirmBalanceActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1102:
                        intent = new Intent(dashboardFragment.getActivity(), OfflineServicesActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1103: // Scan pay
                        // Reset on every scan-pay tap, whether the scanner opens now or a
                        // permission request is shown instead.
                        dashboardFragment.pendingServiceCode = 0;
                        // When the camera is already granted, the scanner opens straight away.
                        // Otherwise the permission is requested, after a toast when the user turned
                        // it down before.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(dashboardFragment.activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            FragmentActivity mHost = dashboardFragment.activity;
                            int compatCode = z.a_2.c;
                            // The permission is requested with code 20. When this check returns
                            // true, the error toast is shown first.
                            if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(mHost, Manifest.permission.CAMERA)) {
                                androidx.core.app.ActivityCompat.requestPermissions(dashboardFragment.activity, new String[]{Manifest.permission.CAMERA}, 20);
                                return;
                            }
                            dashboardFragment.toastHelper.show(dashboardFragment.getString(R.string.toast_error_camera_permission));
                            androidx.core.app.ActivityCompat.requestPermissions(dashboardFragment.activity, new String[]{Manifest.permission.CAMERA}, 20);
                            return;
                        }
                        // Request code 20 is shared with the camera permission request. The two
                        // results arrive through separate callbacks: the activity result and the
                        // permission result.
                        Intent intent_ = new Intent(dashboardFragment.activity, BarcodeReaderActivity.class);
                        intent_.putExtra("extraBrowseImage", true);
                        intent_.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The decoded text comes back to this fragment in the result Intent under
                        // "Barcode", set by onDecoded below.
                        dashboardFragment.startActivityForResult(intent_, 20);
                        return;
                    case 1200:
                        androidx.fragment.app.Fragment fragment3 = new ServicesFragment();
                        Bundle bundle3 = new Bundle();
                        bundle3.putInt("serviceCode", Integer.parseInt(DashboardFragment.services.get(position).serviceCode));
                        bundle3.putString("serviceType", DashboardFragment.services.get(position).serviceType);
                        bundle3.putString("serviceName", DashboardFragment.services.get(position).name);
                        FragmentManager fragmentManager3 = dashboardFragment.getParentFragmentManager();
                        fragment3.setArguments(bundle3);
                        androidx.fragment.app.FragmentTransaction beginTransaction3 = fragmentManager3.beginTransaction();
                        beginTransaction3.replace(R.id.frame_container, fragment3);
                        beginTransaction3.commit();
                        return;
                    case 1105:
                        intent = new Intent(dashboardFragment.getActivity(), VendorTypesActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1261: // merchant orders
                        intent = new Intent(dashboardFragment.getActivity(), MerchantOrdersActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1500:
                        androidx.fragment.app.Fragment sortFragment = new SettingsFragment();
                        Bundle bundle4 = new Bundle();
                        bundle4.putInt("serviceCode", Integer.parseInt(DashboardFragment.services.get(position).serviceCode));
                        bundle4.putString("serviceType", DashboardFragment.services.get(position).serviceType);
                        bundle4.putString("serviceName", DashboardFragment.services.get(position).name);
                        FragmentManager fragmentManager4 = dashboardFragment.getParentFragmentManager();
                        sortFragment.setArguments(bundle4);
                        androidx.fragment.app.FragmentTransaction beginTransaction4 = fragmentManager4.beginTransaction();
                        beginTransaction4.replace(R.id.frame_container, sortFragment);
                        beginTransaction4.commit();
                        return;
                    // Codes 905, 925 and 938 open the same sub-menu screen. They are told apart
                    // only by the string code sent under extraServiceCode.
                    case 905:
                    case 925:
                    case 938:
                        intent = new Intent(dashboardFragment.activity, PalPayServicesSubMenuActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.putExtra("extraServiceCode", DashboardFragment.services.get(position).serviceCode);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    // These four codes open the generic sub-menu, with the code passed as an int
                    // under serviceCode.
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1600:
                        intent = new Intent(dashboardFragment.activity, subMenuActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.putExtra("serviceCode", Integer.parseInt(DashboardFragment.services.get(position).serviceCode));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    // 1800 and 1811 both open coupon search, with only the title passed.
                    case 1800:
                    case 1811:
                        intent = new Intent(dashboardFragment.getActivity(), CouponSearchActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1810:
                        // This is the only case that sets prefFromDashboard to true, overriding
                        // the false written at the top of this branch. It also sends no title.
                        Prefs.putBoolean(dashboardFragment.activity, "prefFromDashboard", true);
                        intent = new Intent(dashboardFragment.activity, DeliveryAswaqiActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 1900: // Family Management
                        intent = new Intent(dashboardFragment.getActivity(), FamilyManagementActivity.class);
                        intent.putExtra("extraTitle", DashboardFragment.services.get(position).name);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardFragment.startActivity(intent);
                        return;
                    case 4996:
                        androidx.fragment.app.Fragment allowanceFragment = new AboutAppFragment();
                        Bundle bundle5 = new Bundle();
                        bundle5.putInt("serviceCode", Integer.parseInt(DashboardFragment.services.get(position).serviceCode));
                        bundle5.putString("serviceType", DashboardFragment.services.get(position).serviceType);
                        bundle5.putString("serviceName", DashboardFragment.services.get(position).name);
                        FragmentManager fragmentManager5 = dashboardFragment.getParentFragmentManager();
                        allowanceFragment.setArguments(bundle5);
                        androidx.fragment.app.FragmentTransaction beginTransaction5 = fragmentManager5.beginTransaction();
                        beginTransaction5.replace(R.id.frame_container, allowanceFragment);
                        beginTransaction5.commit();
                        return;
                    // Unlisted codes return silently, after subScreenOpen and prefFromDashboard
                    // have already been changed.
                    default:
                        return;
                }
            // Unlike the dashboard, these cases only build intent3 and break, and the single
            // startActivity below runs for every matched code. Default returns early, so a null
            // intent is never started. Each access casts the services element to ServiceItem.
            case 9: // PalPayServicesSubMenuActivity
                PalPayServicesSubMenuActivity palPayServicesSubMenuActivity = (PalPayServicesSubMenuActivity) target;
                Intent intent3 = null;
                switch (Integer.parseInt(((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).serviceCode)) {
                    case 910:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, MyOpenBillsActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("fromDashboardFlag", false);
                        // 910 and 915 add no CLEAR_TOP flag; in this switch only 916 adds it.
                        break;
                    case 915:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, ApprovedPayeesActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("electricityMetersFlag", false);
                        break;
                    case 916:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, DefinePayeeActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;
                    case 930:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, VoucherGroupActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        // DealerCatId is the only difference between 930 (13) and 935 (14). The
                        // history cases 936, 937 and 941 pair 13, 14 and 28 with extraVouchersFlag
                        // true.
                        intent3.putExtra("DealerCatId", 13);
                        break;
                    case 935:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, VoucherGroupActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("DealerCatId", 14);
                        break;
                    case 936:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, PaymentHistoryActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("DealerCatId", 13);
                        intent3.putExtra("extraVouchersFlag", true);
                        break;
                    case 937:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, PaymentHistoryActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("DealerCatId", 14);
                        intent3.putExtra("extraVouchersFlag", true);
                        break;
                    case 939:
                        // Differs from 915 only in sending electricityMetersFlag true.
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, ApprovedPayeesActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("electricityMetersFlag", true);
                        break;
                    case 941:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, PaymentHistoryActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("DealerCatId", 28);
                        intent3.putExtra("extraVouchersFlag", true);
                        break;
                    case 945:
                        intent3 = new Intent(palPayServicesSubMenuActivity.activityInstance, PayeeRequestStatusActivity.class);
                        intent3.putExtra("extraTitle", ((ServiceItem) palPayServicesSubMenuActivity.services.get(position)).name);
                        intent3.putExtra("fromDashboardFlag", true);
                        break;
                    default:
                        return;
                }
                // Reached only by matched codes, so intent3 is non-null here.
                palPayServicesSubMenuActivity.startActivity(intent3);
                return;
            case 10: // VoucherGroupActivity
                // The tapped row is a map whose "key" entry selects the voucher list in
                // productsByGroup. For example, a row keyed "A" sends productsByGroup.get("A"). A
                // key with no group sends a null extra.
                VoucherGroupActivity voucherGroupActivity = (VoucherGroupActivity) target;
                String str6 = VoucherGroupActivity.serviceTitle;
                voucherGroupActivity.getClass();
                Intent buyVoucherInetnt = new Intent(voucherGroupActivity.context, BuyVouchersActivity.class);
                // The cast to Serializable succeeds only if the stored list class implements it,
                // as ArrayList does; otherwise it throws ClassCastException.
                buyVoucherInetnt.putExtra("extraVoucherArrays", (Serializable) (List<VoucherItem>) voucherGroupActivity.productsByGroup.get(((Map) voucherGroupActivity.groupItems.get(position)).get("key")));
                buyVoucherInetnt.putExtra("extraDealerId", voucherGroupActivity.dealerId);
                buyVoucherInetnt.putExtra("extraVendorId", voucherGroupActivity.vendorId);
                // Only the presence of a type extra is checked. Whatever its value, the voucher
                // screen receives 1.
                if (voucherGroupActivity.getIntent().hasExtra("type")) buyVoucherInetnt.putExtra("type", 1);
                voucherGroupActivity.startActivity(buyVoucherInetnt);
                return;
            case 12: // RequestLoanListActivity
                // The loan link comes from the tapped row's map, and the title comes from a static
                // field shared by all instances.
                RequestLoanListActivity requestLoanListActivity = (RequestLoanListActivity) target;
                String str7 = RequestLoanListActivity.title;
                requestLoanListActivity.getClass();
                Intent intent4 = new Intent(requestLoanListActivity.activityContext, RequestLoanWebViewActivity.class);
                // A row without loanRequestLink sends a null link extra.
                intent4.putExtra("loanRequestLink", requestLoanListActivity.vendorList.get(position).get("loanRequestLink"));
                intent4.putExtra("extraTitle", RequestLoanListActivity.title);
                intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                requestLoanListActivity.startActivity(intent4);
                return;
            default: // Performs action when user taps on the device list
                // Here target is an inner listener object. this$0 reaches its enclosing activity,
                // whose devices list and self context supply the intent.
                Intent intent5 = new Intent(((DeviceListListener) target).this$0.self, DeleteReactivateMobileActivity.class);
                intent5.putExtra("deviceName", ((DeviceListListener) target).this$0.devices.get(position).deviceName);
                intent5.putExtra("id", ((DeviceListListener) target).this$0.devices.get(position).id);
                intent5.putExtra("activate", ((DeviceListListener) target).this$0.devices.get(position).activate);
                intent5.putExtra("ReActivate", ((DeviceListListener) target).this$0.devices.get(position).reActivate);
                // The two booleans map to one status string. activate true with reActivate false
                // gives activated; both false gives not activated. The last test reduces to
                // reActivate being true, which gives deleted, so all four combinations set the
                // extra.
                if (((DeviceListListener) target).this$0.devices.get(position).activate && !((DeviceListListener) target).this$0.devices.get(position).reActivate) {
                    intent5.putExtra("activated", ((DeviceListListener) target).this$0.getString(R.string.activated));
                } else if (!((DeviceListListener) target).this$0.devices.get(position).activate && !((DeviceListListener) target).this$0.devices.get(position).reActivate) {
                    intent5.putExtra("activated", ((DeviceListListener) target).this$0.getString(R.string.not_Activated));
                } else if ((((DeviceListListener) target).this$0.devices.get(position).activate && ((DeviceListListener) target).this$0.devices.get(position).reActivate) || (!((DeviceListListener) target).this$0.devices.get(position).activate && ((DeviceListListener) target).this$0.devices.get(position).reActivate)) {
                    intent5.putExtra("activated", ((DeviceListListener) target).this$0.getString(R.string.deleted));
                }
                intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((DeviceListListener) target).this$0.startActivity(intent5);
                return;
        }
    }

    /**
     * Ignores the task and its outcome. The target Intent is passed to j0_2.b whether the task
     * succeeded, failed or was cancelled.
     */
    @Override
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        j0_2.b((Intent) target);
    }

    /**
     * Type 4: the camera scanner decoded a code. Like a decoded gallery image, the text goes back
     * to the caller as "Barcode" and the scanner screen closes, on the UI thread.
     */
    @Override
    public final void onDecoded(com.google.zxing.Result result) {
        BarcodeReaderActivity barcodeReaderActivity = (BarcodeReaderActivity) target;
        barcodeReaderActivity.runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.putExtra("Barcode", result.getText());
            barcodeReaderActivity.setResult(Activity.RESULT_CANCELED, intent);
            // setResult must come before finish, since the result is collected when the activity
            // finishes; swapping the two would lose the Barcode extra.
            barcodeReaderActivity.finish();
        });
    }

    /**
     * Nothing is checked here. A mismatched type and target pair surfaces later as a
     * ClassCastException inside whichever callback runs.
     */
    public ItemListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

}
