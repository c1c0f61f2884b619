/*
 * Runs the signed-in home screen. It shows a navigation drawer built from the user's service list,
 * and each service code either puts a fragment into frame_container or starts another activity. On
 * creation, stored password flags decide between sending a setActiveAccount request and opening a
 * password or PIN change screen. The response's authType either shows the first screen at once or
 * asks for an OTP through a dialog whose result comes back on otpHandler. Showing the first screen
 * starts a chain of requests: vendor list, then approved payees, then one duePayments request per
 * eligible payee, with nextPayee moving payeeIndex until the list ends and isBillsLoaded is set.
 * Much of the state is static or lives in AppController lists, so the open-bills screen can read
 * the loaded bills.
 */
package com.landadex.wallet.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.confirmBalance.ConfirmBalanceActivity;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.CouponSearchActivity;
import com.landadex.wallet.ui.dashboard.NotificationsActivity;
import com.landadex.wallet.ui.familyManagement.FamilyManagementActivity;
import com.landadex.wallet.ui.generateQrCodes.OfflineServicesActivity;
import com.landadex.wallet.ui.locatePalpayAgent.LocateAgentActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.pmaOtp.PmaOtpActivity;
import com.landadex.wallet.ui.requestLoan.RequestLoanListActivity;
import com.landadex.wallet.ui.settings.ChangeLoginPasswordActivity;
import com.landadex.wallet.ui.settings.ChangeTransferPinActivity;
import com.landadex.wallet.utils.EditTextRegular;

import app.auth.AddBalanceFragment;
import app.auth.CardsFragment;
import app.auth.DashboardFragment;
import app.auth.SettingsFragment;
import app.auth.TransfersFragment;
import app.auth.LoginFragment;
import app.auth.PaymentServicesFragment;
import app.auth.AboutAppFragment;
import app.auth.ServicesFragment;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;
import app.auth2.MessageDialog;
import app.auth2.Prefs;
import app.auth2.QrPayFlow;
import app.auth2.QrPayFlow;

import app.adapter.ClickRouter;
import app.adapter.ClickDispatcher2;
import app.adapter.DrawerListAdapter;

import app.base.ScreenGuardActivity;

import network.ApiClient;
import core.PrefCrypto;

import app.model.BillDetails;
import models.DrawerItem;
import app.model.MerchantVendorItem;
import app.model.ServiceItem;

import ui.widget.MessageHelper;

public class HomeActivity extends ScreenGuardActivity {

    /**
     * Created in onCreate with requestCallback. Every sendSecureRequest call in this class passes
     * it, so each response reaches requestCallback and is dispatched there by its api name.
     */
    public static ApiClient requestManager;
    public DrawerLayout drawerLayout;

    /**
     * Details of the payee now being processed. selectPayee fills them and loadDuePayments copies
     * them into every bill parsed for that payee.
     */
    public boolean payeeFlag;
    public String payeeId = "";
    public String payeeNickName = "";
    public String payeeField = "";

    /**
     * Hidden at the start of every API response in requestCallback; nothing in this class makes it
     * visible.
     */
    public FrameLayout loadingLayout;
    /**
     * Set by openServiceScreen and read by onBackPressed. When true, back returns to a fresh
     * dashboard; when false, back only finishes when the dashboard is the sole back-stack entry.
     */
    public static boolean subScreenOpen;
    /**
     * These flags are static and are only ever set to true, by applyServiceFlags, so a flag raised
     * once stays raised for later instances of this screen.
     */
    public static boolean hasCouponDeliveryService;
    public static boolean hasService965;
    public static boolean hasService955;
    public static boolean hasService700;
    public static boolean hasService701;
    public static String couponDeliveryServiceName ="";
    public static boolean hasService1702;


    /**
     * Static references to menu views, filled in onCreateOptionsMenu so code outside the menu
     * callbacks can update the badge and the scan item.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView notificationBadge;
    @SuppressLint("StaticFieldLeak")
    public static View notificationActionView;
    public static MenuItem scanQrMenuItem;


    /**
     * Static array taken from the approvedPayees response. payeeIndex walks it one entry at a
     * time, and loadDuePayments reads paymentTypeId from the entry at payeeIndex.
     */
    public static JSONArray approvedPayees;
    /**
     * The vendor matched to the current payee, or null when selectPayee found no vendor with the
     * payee's vendorId. The duePayments response checks it before parsing.
     */
    public MerchantVendorItem selectedPayee;
    public int payeeIndex = 0;
    /**
     * Points to this activity so that anonymous and inner classes, such as the handler and the API
     * callback, can use it as a context.
     */
    public HomeActivity activityRef;
    public ListView slideMenuList;
    public HomeDrawerToggle drawerToggle;
    public MessageHelper toaster;
    /**
     * Message text from the setActiveAccount response, shown as the title of the OTP dialog.
     */
    public String activeAccountMessage;
    /**
     * Set by applyServiceFlags when code 1103 is present. onCreateOptionsMenu and onResume read it
     * to show the scan menu item.
     */
    public static boolean hasScanQrService;

    /**
     * Sets up the views, the API client and the drawer toggle. It then uses two stored flags to
     * choose between sending setActiveAccount and opening a password or PIN screen. The first
     * fragment is not shown here; it appears only after the setActiveAccount response or the OTP
     * handler calls showInitialFragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activityRef = this;
        toaster = new MessageHelper(this);
        // requestCallback is a field initializer, so it is already built when the client is
        // created here, before any request can be sent.
        requestManager = new ApiClient(requestCallback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.r(getApplicationContext(), R.style.AppTheme_ToolBar);
        w(toolbar);

        // The same fromShortcut extra is forwarded to DashboardFragment by openServiceScreen case
        // 600.
        if (getIntent().getBooleanExtra("fromShortcut", false)) {
            v().f();
        }

        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        slideMenuList = findViewById(R.id.list_slidermenu);
        loadingLayout = findViewById(R.id.layoutLoading);

        // Clears refnum and otp from a previous session; the setActiveAccount response and
        // otpHandler store fresh values. It also resets the logout flag, which selectPayee checks
        // before loading bills.
        Prefs.putString2(this, "refnum", "");
        Prefs.putString2(this, "otp", "");
        Prefs.putBoolean2(this, "logout", false);
        Prefs.putBoolean2(this, "PrefIsMainActivity", false);

        // With prefIsPasswordSet true, the login-password screen opens and no setActiveAccount
        // request is sent. The else-if is reached only when prefIsPasswordSet is false, so it
        // sends the request when prefIsTransferPasswordSet is false and otherwise opens the
        // transfer-PIN screen.
        if (Prefs.getBoolean2(this, "prefIsPasswordSet")) {
            Intent intent = new Intent(activityRef,ChangeLoginPasswordActivity.class);
            intent.putExtra("fromSettingsFlag",false);
            startActivity(intent);
        } else if (Prefs.getBoolean2(this, "prefIsPasswordSet") || !Prefs.getBoolean2(this, "prefIsTransferPasswordSet")) {
            // The account number is stored encrypted under prefActiveAcctNum and decrypted using
            // the same key name.
            String accountNumber = Prefs.getString2(activityRef, "prefActiveAcctNum");
            accountNumber = PrefCrypto.decrypt("prefActiveAcctNum", accountNumber);
            StringWriter out = new StringWriter();
            // Builds a body such as {"account":"123"} for the POST. If writing the JSON throws,
            // the exception is swallowed and no request goes out, so showInitialFragment is not
            // reached from this path.
            try {
                JsonWriter writer = new JsonWriter(out);
                writer.beginObject();
                writer.name("account").value(accountNumber);
                writer.endObject();
                writer.close();
                String request = out.toString().trim();
                AppController.getInstance().sendSecureRequest(requestManager, "setActiveAccount", "/api/v1.0/users/setActiveAccount?account=",1, "POST", request, true);
            } catch (Exception ignored) {
            }
        } else {
            Intent intent = new Intent(activityRef,ChangeTransferPinActivity.class);
            intent.putExtra("fromSettingsFlag",false);
            startActivity(intent);
        }

        // The toggle is registered with the drawer here; onPostCreate and onConfigurationChanged
        // later keep its indicator in step.
        drawerToggle = new HomeDrawerToggle(this, drawerLayout);
        drawerLayout.a(drawerToggle);
    }

    /**
     * Saves the scan item and the notification views in static fields. The scan item is shown here
     * only if hasScanQrService is already set. applyServiceFlags calls setVisible on
     * scanQrMenuItem when it meets code 1103, so it relies on this method having run first.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        scanQrMenuItem = menu.findItem(R.id.action_scan_qr);
        MenuItem notificationItem = menu.findItem(R.id.action_notification);
        notificationActionView = notificationItem.getActionView();
        notificationBadge = notificationActionView.findViewById(R.id.cart_badge);

        // A custom action view does not pass taps to onOptionsItemSelected, so the notification
        // view gets its own click listener.
        notificationActionView.setOnClickListener(new ClickDispatcher2(10, this, notificationItem));
        if (hasScanQrService) {
            scanQrMenuItem.setVisible(true);
        }
        return true;
    }

    /**
     * The home button opens or closes the drawer, notifications opens its own screen, and scan QR
     * runs the camera permission flow. Every branch returns false, so the selection is not
     * reported as consumed.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        AppUtils.hideKeyboard(this);
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.o()) {
                drawerLayout.d();
            } else {
                drawerLayout.t();
            }
        } else if (item.getItemId() == R.id.action_notification) {
            startActivity(new Intent(activityRef, NotificationsActivity.class));

        } else if (item.getItemId() == R.id.action_scan_qr) {
            // Both request branches use request code 20. onRequestPermissionsResult opens the
            // scanner if permission is granted, so the scanner starts either here, when the
            // permission is already held, or there.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, Manifest.permission.CAMERA)) {
                    androidx.core.app.ActivityCompat.requestPermissions(activityRef, new String[]{Manifest.permission.CAMERA}, 20);
                } else {
                    // This branch runs when shouldShowRequestPermissionRationale returns true for the camera permission;
                    // the user sees the error message and the permission is asked for again.
                    toaster.show(getString(R.string.toast_error_camera_permission));
                    androidx.core.app.ActivityCompat.requestPermissions(activityRef, new String[]{Manifest.permission.CAMERA}, 20);
                }
            } else {
                // The scanner's result comes back to onActivityResult under the same code 20.
                Intent intent = new Intent(HomeActivity.this, BarcodeReaderActivity.class)
                        .putExtra("extraBrowseImage", true);
                startActivityForResult(intent, 20);
            }
        }
        return false;

    }

    /**
     * Starts the data chain. If vendors are not loaded it sends vendorList, whose response then
     * asks for approved payees. If vendors are loaded but bills are not, it asks for payees
     * directly. If both are loaded, it sends nothing. It then opens the dashboard at drawer
     * position 0, unless the launch intent carries fragment_id.
     */
    public final void showInitialFragment() {
        if (!Prefs.getBoolean2(activityRef, "isVendorLoaded")) {
            AppController.getInstance().sendSecureRequest(requestManager, "vendorList", "/api/v1.0/prepaid/vendorsList", 0, "GET", "", false);
        } else if (!Prefs.getBoolean2(activityRef, "isBillsLoaded")) {
            AppController.getInstance().sendSecureRequest(requestManager, "approvedPayees", "/api/v1.0/users/approvedUtilityPayees", 0, "GET", "", false);
        }
        int fragmentId = 600;
        int menuPosition = 0;
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            if (extras.containsKey("fragment_id")) {
                // For 650 the drawer is rebuilt and position 1 is used, so openServiceScreen(650,
                // 1) reads the name and type from userServices index 1. Any other fragment_id
                // keeps position 0; for example, 600 sent from onBackPressed gives
                // openServiceScreen(600, 0).
                if (extras.getInt("fragment_id") == 650) {
                    buildSlideMenu(AppController.userServices);
                    fragmentId = extras.getInt("fragment_id");
                    //CUSTOM PARAMETER FOR CARDS TAB
                    menuPosition = 1;
                } else {
                    fragmentId = extras.getInt("fragment_id");
                }
            }
        }
        openServiceScreen(fragmentId, menuPosition);
    }


    /**
     * Maps each service code to a drawer icon and uses the service's name as the row text. Codes
     * not listed in the switch add no row. Each call replaces the list's adapter, so calling it
     * again rebuilds the whole drawer.
     */
    public final void buildSlideMenu(List<ServiceItem> services) {
        ArrayList<DrawerItem> navDrawerItems = new ArrayList<>();
        for (ServiceItem s : services) {
            // The flag is reset at the start of every iteration and set only in case 600, so after
            // the loop it reflects only the last service. For codes [600, 800] it ends false.
            Prefs.putBoolean2(activityRef, "prefFromDashboard", false);
            // Integer.parseInt throws NumberFormatException for a non-numeric serviceCode, and
            // nothing here catches it.
            switch (Integer.parseInt(s.serviceCode)) {
                case 600:
                    //Dashboard
                    Prefs.putBoolean2(activityRef, "prefFromDashboard", true);
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_home,s.name));
                    break;
                case 1105:
                    //Services
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_default_service,s.name));
                    break;
                case 650:
                    // Cards
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_cards_menu, s.name));
                    break;
                case 811:
                    // WALLET TOP UP
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_wallet_top_up_menu, s.name));
                    break;
                case 1003:
                    // CashOut
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_cash_out, s.name));
                    break;
                case 800:
                    //CashTransfer
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_transfer, s.name));
                    break;
                case 1002:
                    //Pay to Merchants
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_pay_to_merchant, s.name));
                    break;
                case 1001:
                    //Pay To
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_pay_to, s.name));
                    break;
                case 900:
                case 980:
                    //PALPAY
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_palpay, s.name));
                    break;
                case 602:
                    //PMA OTP
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_pma_otp_menu, s.name));
                    break;
                case 1100:
                    //ADD BALANCE
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_add, s.name));
                    break;
                case 1101:
                    //CONFIRM BALANCE TOP UP
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_confirm_top_up, s.name));
                    break;
                case 1102:
                case 1800:
                case 1811:
                    //GET QR CODE
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_qr_code, s.name));
                    break;

                case 1103:
                    //SCAN QR CODE
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_scan_qr_code, s.name));
                    break;

                case 1013:
                    // Pay To Supplier
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_pay_supplier_menu, s.name));
                    break;
                case 1200:
                    // Services
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_loyalty_menu, s.name));
                    break;
                case 1300:
                    // Donation
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_donation, s.name));
                    break;
                case 1261:
                case 1810:
                    // Coupon Delivery
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_coupon_delivery, s.name));
                    break;
                case 1900:
                    // Family Management
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_family_managment, s.name));
                    break;
                case 1500:
                    // Settings
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_settings, s.name));
                    break;
                case 4990:
                    // Locate PalPay Agent
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_locate_agent, s.name));
                    break;
                case 4996:
                    //About
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_about, s.name));
                    break;
                case 5000:
                    //Logout
                    navDrawerItems.add(new DrawerItem(R.drawable.ic_logout, s.name));
                    break;
                default:
                    break;
            }
        }
        // The click listener maps the clicked position straight into AppController.userServices,
        // not into navDrawerItems.
        slideMenuList.setOnItemClickListener(new DrawerItemClickListener());
        DrawerListAdapter adapter = new DrawerListAdapter(this, navDrawerItems);
        adapter.notifyDataSetChanged();
        slideMenuList.setAdapter(adapter);
    }


    /**
     * Compares each code as a string, for example String.valueOf(1261) gives "1261". A code stored
     * as "0700" would therefore not match 700. Flags are only set to true, never cleared. If code
     * 1261 appears more than once, the name of the last one is kept in couponDeliveryServiceName.
     */
    public static void applyServiceFlags(List<ServiceItem> services) {
        for (int i = 0; i < services.size(); i++) {
            services.get(i).serviceCode.equals(String.valueOf(905));
            if (services.get(i).serviceCode.equals(String.valueOf(1261))) {
                hasCouponDeliveryService = true;
                couponDeliveryServiceName = services.get(i).name;
            }
            if (services.get(i).serviceCode.equals(String.valueOf(700))) {
                hasService700 = true;
            }
            if (services.get(i).serviceCode.equals(String.valueOf(701))) {
                hasService701 = true;
            }
            if (services.get(i).serviceCode.equals(String.valueOf(965))) {
                hasService965 = true;
            }
            if (services.get(i).serviceCode.equals(String.valueOf(955))) {
                hasService955 = true;
            }
            if (services.get(i).serviceCode.equals(String.valueOf(1702))) {
                hasService1702 = true;
            }
            // Besides setting the flag, this shows the scan item at once, which requires
            // onCreateOptionsMenu to have assigned scanQrMenuItem.
            if (services.get(i).serviceCode.equals(String.valueOf(1103))) {
                hasScanQrService = true;
                scanQrMenuItem.setVisible(true);
            }
        }
    }


    /**
     * Opens the screen for a service code. position is the service's index in
     * AppController.userServices and is used to read its name and type. Codes not listed here do
     * nothing except update the drawer selection and close it.
     */
    public final void openServiceScreen(int fragmentResID, int position) {
        androidx.fragment.app.Fragment fragment = null;

        // Reset first, so cases that do not set it, such as 1261, 1101 or 1102, leave it false for
        // onBackPressed.
        subScreenOpen = false;
        Bundle bundle = new Bundle();
        switch (fragmentResID) {
            // Passes the launching intent's fromShortcut and destID extras into the dashboard's
            // arguments. destID is null if the intent lacks it.
            case 600: // Dashboard
                subScreenOpen = false;
                fragment = new DashboardFragment();
                bundle.putBoolean("fromShortcut",getIntent().getBooleanExtra("fromShortcut",false));
                bundle.putString("destID",getIntent().getStringExtra("destID"));
                break;


            case 900:
                //PALPAY
                subScreenOpen = true;
                fragment = new PaymentServicesFragment();
                bundle.putInt("serviceCode", fragmentResID);
                // Every case that reads userServices.get(position) assumes position is a valid
                // index for that list.
                bundle.putString("serviceType", AppController.userServices.get(position).serviceType);
                bundle.putString("serviceName", AppController.userServices.get(position).name);
                break;

            case 650: // Cards
                subScreenOpen = true;
                fragment = new CardsFragment();
                bundle.putInt("serviceCode", fragmentResID);
                bundle.putString("serviceType", AppController.userServices.get(position).serviceType);
                bundle.putString("serviceName", AppController.userServices.get(position).name);
                break;

            case 1200: // Services
                subScreenOpen = true;
                fragment = new ServicesFragment();
                bundle.putInt("serviceCode", fragmentResID);
                bundle.putString("serviceType", AppController.userServices.get(position).serviceType);
                bundle.putString("serviceName", AppController.userServices.get(position).name);
                break;

            case 1300: // Donation
                subScreenOpen = true;
                break;

            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and
            // removes the activities above it, instead of stacking a second copy.
            case 980: // REQUEST LOAN
                startActivity(new Intent(activityRef, RequestLoanListActivity.class)
                        .putExtra("extraTitle", AppController.userServices.get(position).name)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                );
                break;

            case 1261: // COUPON DELIVERY
                startActivity(new Intent(HomeActivity.this, MerchantOrdersActivity.class)
                        .putExtra("extraTitle", AppController.userServices.get(position).name));
                break;

            case 1810: // DELIVERY ASWAQI
                subScreenOpen = true;
                startActivity(new Intent(activityRef, DeliveryAswaqiActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;

            case 1101: // CONFIRM BALANCE TOP UP
                startActivity(new Intent(HomeActivity.this, ConfirmBalanceActivity.class)
                        .putExtra("extraTitle",AppController.userServices.get(position).name));
                break;

            case 1100: //ADD BALANCE
                subScreenOpen = true;
                fragment = new AddBalanceFragment();
                bundle.putString("serviceName", AppController.userServices.get(position).name);
                break;

            // Uses the same camera permission flow and request code 20 as the toolbar scan item,
            // so onRequestPermissionsResult and onActivityResult handle both entry points.
            case 1103: // SCAN QR CODE
                if (androidx.core.content.ContextCompat.checkSelfPermission(activityRef, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activityRef, Manifest.permission.CAMERA)) {
                        androidx.core.app.ActivityCompat.requestPermissions(activityRef, new String[]{Manifest.permission.CAMERA}, 20);

                    } else {
                        toaster.show(getString(R.string.toast_error_camera_permission));
                        androidx.core.app.ActivityCompat.requestPermissions(activityRef, new String[]{Manifest.permission.CAMERA}, 20);
                    }
                } else {
                    Intent intent = new Intent(activityRef, BarcodeReaderActivity.class)
                            .putExtra("extraBrowseImage", true);
                    startActivityForResult(intent, 20);
                }
                break;

            case 1102: // OFFLINE QR CODE
                startActivity(new Intent(HomeActivity.this, OfflineServicesActivity.class)
                        .putExtra("extraTitle",AppController.userServices.get(position).name));
                break;

            case 1500: //SETTINGS
                subScreenOpen = true;
                fragment = new SettingsFragment();
                bundle.putInt("serviceCode", fragmentResID);
                bundle.putString("serviceType", AppController.userServices.get(position).serviceType);
                bundle.putString("serviceName", AppController.userServices.get(position).name);
                break;

            case 1900: // FAMILY MANAGEMENT
                startActivity(new Intent(HomeActivity.this, FamilyManagementActivity.class)
                        .putExtra("extraTitle",AppController.userServices.get(position).name));
                break;

            case 1013: // PAY TO SUPPLIER
                startActivity(new Intent(HomeActivity.this, PayToActivity.class)
                        .putExtra("extraTitle", AppController.userServices.get(position).name)
                        .putExtra("fromDashboardFlag", false)
                        .putExtra("typeId", 1));
                break;

            case 1800: // Coupon Redemption
            case 1811: // Coupon Redemption
                subScreenOpen = false;
                startActivity(new Intent(HomeActivity.this, CouponSearchActivity.class)
                        .putExtra("extraTitle",AppController.userServices.get(position).name));
                break;

            case 4996: // ABOUT
                subScreenOpen = true;
                fragment = new AboutAppFragment();
                bundle.putInt("serviceCode", fragmentResID);
                bundle.putString("serviceType", AppController.userServices.get(position).serviceType);
                bundle.putString("serviceName", AppController.userServices.get(position).name);
                break;

            // Passes the KYC state kept in LoginFragment's static fields to the agent locator.
            case 4990: // LOCATE PALPAY AGENT
                subScreenOpen = false;
                startActivity(new Intent(activityRef, LocateAgentActivity.class)
                        .putExtra("suspended", LoginFragment.kycSuspended)
                        .putExtra("locateAgent", LoginFragment.kycDialogShown)
                        .putExtra("fromDashboardFlag", true));
                break;

            // These three codes open the same sub-menu screen, which tells them apart by the
            // serviceCode extra. That extra is parsed from the list entry at position, not taken
            // from fragmentResID; for example, a row whose entry has code 1002 sends 1002.
            case 1003: //CASH OUT
            case 1002: //PAY TO MERCHANT
            case 1001: //PAY TO
                subScreenOpen = true;
                startActivity(new Intent(this, subMenuActivity.class)
                        .putExtra("extraTitle", AppController.userServices.get(position).name)
                        .putExtra("serviceCode", Integer.parseInt(AppController.userServices.get(position).serviceCode)));
                break;

            case 800: //CASH TRANSFER
                subScreenOpen = true;
                fragment = new TransfersFragment();
                bundle.putInt("serviceCode", fragmentResID);
                bundle.putString("serviceType", AppController.userServices.get(position).serviceType);
                bundle.putString("serviceName", AppController.userServices.get(position).name);
                break;

            case 602:
                //PMA OTP
                startActivity(new Intent(this, PmaOtpActivity.class)
                        .putExtra("serviceCode", fragmentResID)
                        .putExtra("serviceType", AppController.userServices.get(position).serviceType)
                        .putExtra("extraTitle", AppController.userServices.get(position).name)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;

            case 5000: // LOGOUT
                // Logout clears the in-memory bill and payee-bill lists and the stored login-mode
                // flags before going back to MainActivity.
                AppController.merchantList = new ArrayList<>();
                AppController.payeeBills = new ArrayList<>();
                // With logout set to true, selectPayee does nothing, so any payee chain still
                // running stops at its next step.
                Prefs.putBoolean2(this, "logout",true);
                Prefs.putBoolean2(this, "prefViaFingerprint",false);
                Prefs.putBoolean2(this, "prefViaPin",false);
                Prefs.putString2(activityRef, "PrefLoginMode", "0");
                subScreenOpen = false;
                System.runFinalization();
                Runtime.getRuntime().gc();
                System.gc();
                // NEW_TASK together with CLEAR_TASK makes MainActivity the root of a fresh task
                // and removes this task's activities; finish() then ends this instance.
                startActivity(new Intent(activityRef, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;

            default:
                break;
        }
        // Only the fragment cases reach this. The new fragment replaces whatever is in
        // frame_container and the change goes on the back stack, whose size onBackPressed checks.
        // Cases that start an activity leave fragment null and skip it.
        if (fragment != null) {
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = r();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
        // The drawer row is marked at the given position for every code, including codes with no
        // case, so position must be a valid row index.
        slideMenuList.setItemChecked(position, true);
        slideMenuList.setSelection(position);

        if (drawerLayout != null) {
            drawerLayout.d();
        }
    }


    /**
     * Receives the Message that the OTP dialog was given in the setActiveAccount response. arg1 is
     * read as the id of the pressed button. For btnSetOtp, obj is stored as the OTP and the first
     * screen is shown. For cancel, the user returns to MainActivity and this screen closes. Other
     * values of arg1 are ignored.
     */
    @SuppressLint("HandlerLeak")
    public final Handler otpHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            obtainMessage();
            if (msg.arg1 == R.id.btnSetOtp) {
                String msgOtp = (String) msg.obj;
                Prefs.putString2(activityRef, "otp", msgOtp);
                showInitialFragment();
            } else if (msg.arg1 == R.id.cancel) {
                startActivity(new Intent(activityRef, MainActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            }
        }
    };


    /**
     * Turns a duePayments JSON array into BillDetails objects and appends each to
     * AppController.merchantList; this class clears that list only on logout. selectedPayee must
     * be non-null, which the caller checks. A missing key throws JSONException out of the loop,
     * leaving the bills added before it. paymentType is read at payeeIndex, so the index must
     * still point at this payee; nextPayee runs only after this returns.
     */
    public static void loadDuePayments(HomeActivity activity, String response) throws JSONException {
        BillDetails bill;

        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            bill = new BillDetails();
            bill.totalAmount = array.getJSONObject(i).getString("totalAmount");
            bill.minDueAmount = array.getJSONObject(i).getString("minDueAmount");
            bill.maxDueAmount = array.getJSONObject(i).getString("maxDueAmount");
            bill.commission = array.getJSONObject(i).getString("commission");
            // Turns the JSON boolean into the localized yes or no text.
            bill.overdue = activity.getString(array.getJSONObject(i).getBoolean("overdue") ? R.string.yes : R.string.no);

            bill.vendorNumber = String.valueOf(activity.selectedPayee.vendorNumber);
            bill.billingCycle = array.getJSONObject(i).getString("billingCycle");
            bill.invoiceNumber = array.getJSONObject(i).getString("invoiceNumber");
            bill.payeeRef = array.getJSONObject(i).getString("payeeRef");
            array.getJSONObject(i).getBoolean("accumulative");
            bill.vendorName = activity.selectedPayee.name;
            bill.vendorReference = activity.selectedPayee.reference;
            bill.nickName = activity.payeeNickName;
            bill.field = activity.payeeField;
            bill.id = activity.payeeId;
            bill.currency = activity.selectedPayee.currency;
            String.valueOf(activity.selectedPayee.id);
            bill.flag = activity.payeeFlag;
            bill.queryReference = array.getJSONObject(i).getString("queryReference");

            // The currency picks both the balance label and the source account. USD and JOD have
            // their own cases, and any other string uses the shekel balances. A null currency
            // throws NullPointerException, as a switch on a null String does.
            switch (activity.selectedPayee.currency) {
                case "USD":
                    bill.balanceLabel = activity.getString(R.string.dollar_balance);
                    bill.accountNumber = AppController.dollarBalances.get("accountNumber");
                    break;
                case "JOD":
                    bill.balanceLabel = activity.getString(R.string.dinar_balance);
                    bill.accountNumber = AppController.dinarBalances.get("accountNumber");
                    break;
                default:
                    bill.balanceLabel = activity.getString(R.string.shekel_balance);
                    bill.accountNumber = AppController.shekelBalances.get("accountNumber");
                    break;
            }
            // the open-bills list and its pay step read these names
            bill.paymentType = approvedPayees.optJSONObject(activity.payeeIndex).optString("paymentTypeId");
            bill.payeeId = bill.id;
            bill.nickNameSuffix = bill.field;
            bill.vendorImageUrl = activity.selectedPayee.logoUrl;
            // The due amount and the invoice amount both take totalAmount, and the minimum amount
            // takes minDueAmount.
            bill.dueAmount = bill.invoiceAmount = bill.totalAmount;
            bill.minAmount = bill.minDueAmount;
            bill.fromAccount = bill.accountNumber;
            bill.fromAccountLabel = bill.balanceLabel;
            bill.availableBalance = AppUtils.getBalance(bill.currency);
            AppController.merchantList.add(bill);
            // If the open-bills screen has created its adapter, its static views are updated after
            // each bill is added, so that list fills in as bills arrive.
            if (MyOpenBillsActivity.billsAdapter != null) {
                if (AppController.merchantList.size() > 0) {
                    MyOpenBillsActivity.billsRecyclerView.setVisibility(View.VISIBLE);
                    MyOpenBillsActivity.noOpenBillsText.setVisibility(View.GONE);
                } else {
                    MyOpenBillsActivity.billsRecyclerView.setVisibility(View.GONE);
                    MyOpenBillsActivity.noOpenBillsText.setVisibility(View.VISIBLE);
                }
                MyOpenBillsActivity.billsAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Looks up the service code by the clicked row's position in AppController.userServices, so
     * drawer rows and list entries must have the same order.
     */
    public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Parses the code of the service at the clicked index and opens it. For example, row 2
            // whose entry has code "800" calls openServiceScreen(800, 2).
            int fragmentResID = Integer.parseInt(AppController.userServices.get(position).serviceCode);
            openServiceScreen(fragmentResID, position);
        }
    }

    /**
     * Does nothing once logout is set or when selectIndex is past the end of approvedPayees.
     * Otherwise it finds the payee's vendor by a linear search of allVendors. It moves to the next
     * payee when there is no vendor, when the payee is flagged, needs queryAuth or has a locked
     * vendor, or when paymentTypeId is neither "1" nor "3" (so "2" is skipped). Skips call
     * nextPayee, which calls this again, so a run of skipped payees nests that deep on the stack.
     */
    public final void selectPayee(int selectIndex) throws JSONException {
        if (!Prefs.getBoolean2(activityRef, "logout") && selectIndex < approvedPayees.length()) {
            JSONObject object = approvedPayees.optJSONObject(selectIndex);
            // vendorId comes as a string. A non-numeric value throws NumberFormatException, which
            // the JSONException handlers of the callers do not catch.
            int vendorId = Integer.parseInt(object.getString("vendorId"));
            // A payee whose vendorId matches no vendor is skipped.
            selectedPayee = null;
            for (int i = 0; i < AppController.allVendors.size(); i++) {
                if (vendorId == AppController.allVendors.get(i).id) {
                    selectedPayee = AppController.allVendors.get(i);
                    break;
                }
            }
            if (selectedPayee == null) {
                nextPayee();
                return;
            }
            payeeNickName = object.getString("nickName");
            payeeField = object.getString("field");
            boolean queryAuth = object.getBoolean("queryAuth");
            payeeId = object.getString("id");
            String paymentTypeId = object.getString("paymentTypeId");
            payeeFlag = selectedPayee.flagged;

            if (payeeFlag || queryAuth || selectedPayee.locked
                    || !(paymentTypeId.equals("3") || paymentTypeId.equals("1"))) {
                nextPayee();
            } else {
                // Clears disableScreenTouch while the due-payments request is pending. It is set
                // back to true when the chain ends, in nextPayee or in the duePayments response
                // when selectedPayee is null.
                Prefs.putBoolean2(activityRef, "disableScreenTouch", false);
                AppController.getInstance().sendSecureRequest(requestManager, "duePayments", "/api/v1.0/prepaid/duePayments?payeeId=" + payeeId, 0, "GET", "", false);
            }
        }
    }


    /**
     * The one callback for every request sent through requestManager, chosen by the api name
     * passed to sendSecureRequest. Names with no case are ignored after the loading layout is
     * hidden.
     */
    public final ApiClient.ApiCallback2 requestCallback = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String api, String responseJson, String error, boolean success) {
            loadingLayout.setVisibility(View.GONE);
            switch (api) {
                // If the request succeeded, has a body and selectedPayee is set, the bills are
                // parsed. Afterwards, and also after a failure or a parse error, the chain moves
                // to the next payee, but only when allVendors is non-empty, so one bad payee does
                // not stop it. When selectedPayee is null, bills are marked loaded and the chain
                // ends.
                case "duePayments":
                    if (success && null != responseJson) {
                        try {
                            if (selectedPayee == null) {
                                Prefs.putBoolean2(activityRef, "isBillsLoaded", true);
                                Prefs.putBoolean2(activityRef, "disableScreenTouch", true);
                                return;
                            } else {
                                loadDuePayments(HomeActivity.this, responseJson);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (AppController.allVendors.size() > 0) {
                            nextPayee();
                        }
                    } else {
                        if (AppController.allVendors.size() > 0) {
                            nextPayee();
                        }
                    }
                    break;
                // Replaces the payee array and restarts at index 0. On failure nothing is stored
                // and isBillsLoaded stays false, so the next showInitialFragment with vendors
                // loaded asks again.
                case "approvedPayees":
                    if (success && null != responseJson) {
                        try {
                            approvedPayees = new JSONArray(responseJson);
                            payeeIndex = 0;
                            selectPayee(payeeIndex);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // On success it resets notificationList, stores refnum and keeps the message.
                // authType 4 also sets prefReceivedSmsType to 0. authType 1 goes straight to the
                // first screen; 2, 3 and 4 show the same OTP dialog; any other value shows
                // nothing. A JSON error is only logged, which also leaves the screen without its
                // first fragment.
                case "setActiveAccount":
                    try {
                        if (success) {
                            AppController.notificationList = new ArrayList<>();
                            JSONObject object = new JSONObject(responseJson);
                            int authType = object.getInt("authType");
                            Prefs.putString2(activityRef, "refnum", object.getString("refnum"));
                            activeAccountMessage = object.getString("message");
                            if (authType == 4) {
                                Prefs.putInt2(0, activityRef, "prefReceivedSmsType");
                            }
                            switch (authType) {
                                case 1:
                                    showInitialFragment();
                                    break;
                                case 2: {
                                    // The Message targets otpHandler, so the dialog's button
                                    // clicks are delivered there. The OTP field goes into
                                    // MessageDialog's static sharedInput, and the dialog itself
                                    // listens to both buttons.
                                    Message message = Message.obtain(otpHandler);
                                    MessageDialog messageDialog = new MessageDialog(HomeActivity.this);
                                    messageDialog.setupLayout(R.layout.dialog_get_pin);
                                    messageDialog.message = message;
                                    TextView title = (TextView) messageDialog.findViewById(R.id.txt_otp_dialog_title);
                                    MessageDialog.sharedInput = (EditTextRegular) messageDialog.findViewById(R.id.etxtOtp);
                                    ((Button) messageDialog.findViewById(R.id.btnSetOtp)).setOnClickListener(messageDialog);
                                    View cancelButton = (Button) messageDialog.findViewById(R.id.cancel);
                                    title.setText(activeAccountMessage);
                                    cancelButton.setOnClickListener(messageDialog);
                                    messageDialog.show();
                                    break;
                                }
                                case 3: {
                                    Message message = Message.obtain(otpHandler);
                                    MessageDialog messageDialog = new MessageDialog(HomeActivity.this);
                                    messageDialog.setupLayout(R.layout.dialog_get_pin);
                                    messageDialog.message = message;
                                    TextView title = (TextView) messageDialog.findViewById(R.id.txt_otp_dialog_title);
                                    MessageDialog.sharedInput = (EditTextRegular) messageDialog.findViewById(R.id.etxtOtp);
                                    ((Button) messageDialog.findViewById(R.id.btnSetOtp)).setOnClickListener(messageDialog);
                                    View cancelButton = (Button) messageDialog.findViewById(R.id.cancel);
                                    title.setText(activeAccountMessage);
                                    cancelButton.setOnClickListener(messageDialog);
                                    messageDialog.show();
                                    break;
                                }
                                case 4: {
                                    Message message = Message.obtain(otpHandler);
                                    MessageDialog messageDialog = new MessageDialog(HomeActivity.this);
                                    messageDialog.setupLayout(R.layout.dialog_get_pin);
                                    messageDialog.message = message;
                                    TextView title = (TextView) messageDialog.findViewById(R.id.txt_otp_dialog_title);
                                    MessageDialog.sharedInput = (EditTextRegular) messageDialog.findViewById(R.id.etxtOtp);
                                    ((Button) messageDialog.findViewById(R.id.btnSetOtp)).setOnClickListener(messageDialog);
                                    View cancelButton = (Button) messageDialog.findViewById(R.id.cancel);
                                    title.setText(activeAccountMessage);
                                    cancelButton.setOnClickListener(messageDialog);
                                    messageDialog.show();
                                    break;
                                }
                            }
                        } else {
                            // Builds the alert text from the failure string, a newline, the reason
                            // label and the server's error text.
                            String alert = getString(R.string.toast_error_set_active_account_failed)
                                    + '\n' + getString(R.string.reason) + error;
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                            View dialogView = View.inflate(HomeActivity.this, R.layout.dialog_alert, null);
                            Button btnOk = dialogView.findViewById(R.id.btnOk);
                            TextView mms = dialogView.findViewById(R.id.txtDialogMessage);
                            mms.setText(alert);
                            btnOk.setOnClickListener(new ClickRouter(6, HomeActivity.this));
                            builder.setView(dialogView);
                            // Not cancelable, so back and outside taps do not close the alert;
                            // only its OK button, handled by ClickRouter, can act.
                            builder.setCancelable(false);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // isVendorLoaded is set before parsing, so a parse error is not retried on the
                // next showInitialFragment, and an exception partway through leaves the three
                // lists partly filled. Categories with id 13, 14 or 25 are left out of all three
                // lists; for 25, the id of its first vendor is stored as PrefVendorId.
                case "vendorList":
                    if (success && null != responseJson) {
                        Prefs.putBoolean2(HomeActivity.this, "isVendorLoaded", true);
                        AppController appContext = AppController.getInstance();
                        try {
                            // All three vendor lists are replaced together. vendorCategoryNames and
                            // vendorsByCategory stay index-aligned, one entry per category.
                            AppController.vendorCategoryNames = new ArrayList<>();
                            AppController.allVendors = new ArrayList<>();
                            AppController.vendorsByCategory = new ArrayList<>();
                            MerchantVendorItem element;
                            JSONArray array = new JSONArray(responseJson);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object.getInt("id") == 13 || object.getInt("id") == 14
                                        || object.getInt("id") == 25) {
                                    if (object.getInt("id") == 25) {
                                        JSONArray jsonArray = object.getJSONArray("vendors");
                                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                                        Prefs.putInt2(jsonObject.getInt("id"),
                                                appContext.getApplicationContext(), "PrefVendorId");
                                    }
                                    continue;
                                }
                                // The category name and its vendor list are added in the same
                                // iteration, and a category with null vendors gets an empty list,
                                // so both lists keep one entry per category. Each vendor is also
                                // added to the flat allVendors used by selectPayee.
                                AppController.vendorCategoryNames.add(object.getString("value"));
                                List<MerchantVendorItem> itemList = new ArrayList<>();
                                if (!object.isNull("vendors")) {
                                    JSONArray jsonArray = object.getJSONArray("vendors");
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        element = AppController.parseAgreement(jsonArray.getJSONObject(j), object);
                                        itemList.add(element);
                                        AppController.allVendors.add(AppController.parseAgreement(jsonArray.getJSONObject(j), object));
                                    }
                                }
                                AppController.vendorsByCategory.add(itemList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The open bills are loaded once the vendors they belong to are known.
                        if (!Prefs.getBoolean2(activityRef, "isBillsLoaded")) {
                            AppController.getInstance().sendSecureRequest(requestManager, "approvedPayees", "/api/v1.0/users/approvedUtilityPayees", 0, "GET", "", false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With subScreenOpen set, it goes back and starts a new HomeActivity carrying fragment_id 600,
     * which that instance reads in showInitialFragment. Otherwise it acts only when the top
     * fragment is the dashboard and the back-stack count is 1; it then stops the balance refresh
     * and closes every activity in the task. Any other back press is ignored.
     */
    @Override
    public final void onBackPressed() {
        if (subScreenOpen) {
            super.onBackPressed();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("fragment_id", 600);
            startActivity(intent);
        } else {
            androidx.fragment.app.Fragment topFragment = r().C(R.id.frame_container);
            // A null back-stack list counts as 0.
            int count = (r().d != null) ? r().d.size() : 0;
            if (topFragment instanceof DashboardFragment && count == 1) {
                super.onBackPressed();
                AppController.cancelBalanceRefresh();
                finishAffinity();
            }
        }
    }

    /**
     * Syncing after creation makes the drawer indicator match the drawer's restored open or closed
     * state.
     */
    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        drawerToggle.a.c();
        drawerToggle.syncState();
    }

    /**
     * Handles only scanner results for code 20, and only when the result code is RESULT_CANCELED.
     * A null intent is ignored. The Barcode text is split on '*', so "A*B*C" gives ["A","B","C"],
     * and the pieces and the full text go to QrPayFlow. A missing Barcode extra makes split throw
     * NullPointerException.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 20 && resultCode == Activity.RESULT_CANCELED) {
            if (null != intent) {
                String[] urlBits;
                String result = intent.getStringExtra("Barcode");
                urlBits = result.split("\\*");
                // The handler chosen depends on whether AppController.hasService("1016")
                // returns true.
                if (AppController.hasService(String.valueOf(1016))) {
                    new QrPayFlow(urlBits, this, result, 0);
                } else {
                    new QrPayFlow(urlBits, this, result, 0);
                }
            }
        }
    }

    /**
     * Stops the balance refresh that onResume and onRestart schedule.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppController.cancelBalanceRefresh();
    }

    /**
     * Moves to the next approved payee. For example, with 3 payees and payeeIndex 2, the index
     * becomes 3, which is not below 3, so loading ends, disableScreenTouch is set and bills are
     * marked loaded. It reads approvedPayees.length(), so the array must have been loaded first.
     */
    public final void nextPayee() {
        this.payeeIndex += 1;
        if (this.payeeIndex < approvedPayees.length()) {
            // The open-bills screen's loading view is static and is null until that screen sets
            // it, so both branches check for null.
            if (MyOpenBillsActivity.loadingLayout != null) {
                MyOpenBillsActivity.loadingLayout.setVisibility(View.VISIBLE);
            }
            try {
                selectPayee(payeeIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (MyOpenBillsActivity.loadingLayout != null) {
                MyOpenBillsActivity.loadingLayout.setVisibility(View.GONE);
            }
            Prefs.putBoolean2(activityRef, "disableScreenTouch", true);
            Prefs.putBoolean2(this, "isBillsLoaded", true);
        }
    }

    /**
     * The scan item is shown again when the flag is set, and the balance refresh is scheduled each
     * time the screen comes to the front.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (hasScanQrService) {
            scanQrMenuItem.setVisible(true);
        }
        AppController.scheduleBalanceRefresh();
    }

    /**
     * Schedules the balance refresh before super.onRestart.
     */
    @Override
    public final void onRestart() {
        AppController.scheduleBalanceRefresh();
        super.onRestart();
    }

    /**
     * Handles the camera request made with code 20. If permission is granted, the scanner opens.
     * An empty result array, as when the request is interrupted, counts as a denial, just like a
     * refusal.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(activityRef, BarcodeReaderActivity.class)
                        .putExtra("extraBrowseImage", true);
                startActivityForResult(intent, 20);
            } else {
                // On denial, if prefFromPreServices is set, the dashboard reloads its services and
                // the flag is cleared, so this reload happens once per flag set. The permission
                // error message is shown either way.
                if (Prefs.getBoolean2(this, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(this, "prefFromPreServices", false);
                }
                toaster.show(getString(R.string.toast_error_camera_permission));
            }
        }
    }
}
