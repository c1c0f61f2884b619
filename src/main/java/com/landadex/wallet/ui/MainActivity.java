package com.landadex.wallet.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s0;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.generateQrCodes.GenerateQrCodeActivity;
import com.landadex.wallet.ui.generateQrCodes.OfflineServicesActivity;
import com.landadex.wallet.ui.registration.RegTermsActivity;
import com.landadex.wallet.ui.registration.RegistrationMainActivity;

import adapter.ExtraClickHandler;
import app.adapter.DrawerListAdapter;
import network.ApiClient;
import core.PrefCrypto;
import app.auth.AboutUsFragment;
import app.auth.LoginFragment;
import app.auth.ContactUsFragment;
import app.auth.ContactUsFragment2;
import app.auth.ResetPasswordFragment;
import app.auth.PaymentServicesFragment;
import app.auth.ResendActivationFragment;
import app.base.ClickHandler;
import app.base.DialogClickListener;
import app.base.DialogOptionListener;
import app.base.IndexComparator;
import app.base.MainActivityClickListener;
import app.base.ScreenGuardActivity;
import app.base.SortComparator;
import app.clicks.ClickAction;
import models.DrawerItem;
import app.model.ServiceItem;
import app.auth2.AppUtils;
import app.auth2.Prefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the pre-login drawer. A connectivity broadcast drives a root check, then a version check,
 * then the fetch of pre-login services that builds the menu.
 */
public class MainActivity extends ScreenGuardActivity {

    public ListView slideMenuList;
    public CharSequence title;
    public FrameLayout loadingLayout;
    public DrawerLayout drawerLayout;
    public androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    public AlertDialog dialog;
    public ApiClient requestManager;
    public MainActivity activityContext;
    public boolean hasShortcut;
    public String shortcutId;
    /**
     * Static, so it outlives this instance. onBackPressed reads it to choose between restarting
     * this activity and closing the task.
     */
    public static boolean isMainFragment = false;
    public boolean loggedOut;
    public ArrayList menuItems;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityContext = this;
        requestManager = new ApiClient(serviceCallback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.r(getApplicationContext(), R.style.AppTheme_ToolBar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // These flags reset the login and biometric state on every create, before any request goes
        // out, so values from an earlier session cannot leak into this one.
        Prefs.putBoolean2(MainActivity.this, "isBillsLoaded", false);
        Prefs.putBoolean2(MainActivity.this, "isVendorLoaded", false);
        Prefs.putBoolean2(MainActivity.this, "isCommissionCalculated", false);
        Prefs.putBoolean2(activityContext, "prefIsFPRequireLogin", false);
        Prefs.putBoolean2(activityContext, "prefViaFingerprint", false);
        Prefs.putBoolean2(activityContext, "prefViaPin", false);
        Prefs.putBoolean2(activityContext, "prefCanShowFPdialg", false);
        Prefs.putBoolean2(activityContext, "disableScreenTouch", true);
        Prefs.putString2(activityContext, "PrefLoginMode", "0");
        Prefs.putBoolean2(activityContext, "prefIsLoginAvailabe", false);
        Prefs.putInt2(-1, activityContext, "prefReceivedSmsType");
        Prefs.putBoolean2(MainActivity.this, "PrefIsMainActivity", true);
        Prefs.putBoolean2(activityContext, "prefDisableBio", false);

        // The shortcut id is kept so startAppFlow can open the QR screen directly when there is no
        // network.
        if (getIntent().hasExtra("extra_id")) {
            hasShortcut = true;
            shortcutId = getIntent().getStringExtra("extra_id");
        }

        Prefs.putString2(this, "otp", "");

        // The shared lists are replaced rather than cleared. Any code that still holds the old
        // list objects keeps the old contents.
        AppController.merchantList = new ArrayList();
        AppController.vendorCategoryNames = new ArrayList();
        AppController.vendorsByCategory = new ArrayList();
        AppController.allVendors = new ArrayList();

        //Check if the device is rooted
        IntentFilter filter = new IntentFilter();
        // Registering for CONNECTIVITY_ACTION delivers a sticky broadcast at once. The whole
        // start-up sequence (root check, version check, services) begins from that receiver rather
        // than from onCreate. Every later connectivity change runs the sequence again.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(rootCheckReceiver, filter);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        slideMenuList = (ListView) findViewById(R.id.list_slidermenu);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);

        loggedOut = Prefs.getBoolean2(activityContext, "logout");

        // enabling action bar app icon and behaving it as toggle button
        drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout) {
            @Override
            public final void a() {
                if (getSupportActionBar() != null) {

                    getSupportActionBar().setTitle(title);

                }
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public final void d() {
                if (getSupportActionBar() != null) {

                    getSupportActionBar().setTitle(title);
                }
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refresh the toggle's indicator, then sync its state again
        drawerToggle.a.c();
        drawerToggle.syncState();
    }

    /**
     * Returns only the service codes this screen knows how to show. The result has the same order
     * as the input. An empty input gives an empty list.
     */
    public static ArrayList filterServices(MainActivity self, ArrayList services) {

        ArrayList menuServices = new ArrayList<ServiceItem>();

        for (int i = 0; i < services.size(); i++) {

            String serviceCode = String.valueOf(((ServiceItem) services.get(i)).serviceCode);

            boolean isRequired;

            // Code 1102 is only listed once an access token is stored
            if (TextUtils.isEmpty(Prefs.getString2(self.activityContext, "prefAccessToken"))) {
                isRequired = serviceCode.equals("400") ||
                        serviceCode.equals("200") ||
                        serviceCode.equals("100") ||
                        serviceCode.equals("300") ||
                        serviceCode.equals("500") ||
                        serviceCode.equals("1401") ||
                        serviceCode.equals("1402") ||
                        serviceCode.equals("4997") ||
                        serviceCode.equals("4998");
            } else {
                isRequired = serviceCode.equals("400") ||
                        serviceCode.equals("200") ||
                        serviceCode.equals("100") ||
                        serviceCode.equals("300") ||
                        serviceCode.equals("500") ||
                        serviceCode.equals("1401") ||
                        serviceCode.equals("1402") ||
                        serviceCode.equals("1102") ||
                        serviceCode.equals("4997") ||
                        serviceCode.equals("4998");
            }

            if (isRequired)
                menuServices.add(services.get(i));

        }
        return menuServices;
    }

    /**
     * While the loading overlay is showing, Back does nothing. This stops the user from leaving in
     * the middle of a request.
     */
    @Override
    public final void onBackPressed() {
        // Back is ignored while loading

        if (loadingLayout.getVisibility() == View.GONE) {

            // If a main fragment is showing, Back restarts this activity so the flow returns to
            // its starting menu. Otherwise the whole task is closed.
            if (isMainFragment) {
                finish();
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
            } else {
                finishAffinity();
             }
        }

    }

    /**
     * Every return from the background starts a fresh MainActivity. That start re-runs onCreate
     * and the whole start-up sequence.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        Intent i = new Intent(MainActivity.this, MainActivity.class);
        startActivity(i);
    }

    public final void fetchPreLoginServices() {
        // The overlay stays until the PreLoginServices callback hides it. A failed or unparsable
        // response leaves it showing.
        loadingLayout.setVisibility(View.VISIBLE);

        String servicesUrl = "/api/v1.0/info/PreLoginServices";

        AppController.getInstance().sendSecureRequest(requestManager, "PreLoginServices", servicesUrl, 0, "GET", "", false);
    }

    /**
     * Position indexes both AppController.preLoginMenuServices and menuItems. This only works because
     * buildMenu keeps one drawer item per filtered service, in the same order.
     */
    public final void selectMenuItem(int menuCode, int position) {
        Fragment fragment = null;
        Intent intent;
        Bundle bundle = new Bundle();

        // Codes that are not listed here change no fragment, but they still update the title and
        // close the drawer.
        switch (menuCode) {

            case 100: // about
                isMainFragment = true;
                fragment = new AboutUsFragment();
                break;

            // Registration opens its own activity, so fragment stays null and no transaction runs.
            case 200: // registration
                isMainFragment = true;
                intent = new Intent(activityContext, RegistrationMainActivity.class);
                startActivity(intent);
                break;

            case 300: // login
                isMainFragment = false;
                fragment = new LoginFragment();

                // A launch from a shortcut passes its destination on to the login fragment.
                if(getIntent().hasExtra("extra_id")){

                    bundle.putBoolean("fromShortcut", true);
                    String destID = getIntent().getStringExtra("extra_id");
                    bundle.putString("destID", destID);
                    fragment.setArguments(bundle);
                }
                break;

            case 400: // resend activation
                isMainFragment = true;
                fragment = new ResendActivationFragment();
                break;

            case 500: // reset password
                isMainFragment = true;
                fragment = new ResetPasswordFragment();
                break;

            // Title is read by position, so the position must point at the 1102 entry in
            // preLoginMenuServices.
            case 1102: // QR code
                isMainFragment = true;
                intent = new Intent(activityContext, OfflineServicesActivity.class);
                intent.putExtra("extraTitle", ((ServiceItem) AppController.preLoginMenuServices.get(position)).name);
                startActivity(intent);
                break;

            case 1401:
                isMainFragment = true;
                fragment = new PaymentServicesFragment();
                break;

            case 1402: // contact
                isMainFragment = true;
                fragment = new ContactUsFragment();
                break;

            case 4997: // privacy
                isMainFragment = true;
                fragment = new ContactUsFragment2();
                bundle.putString("serviceName", ((ServiceItem) AppController.preLoginMenuServices.get(position)).name);
                fragment.setArguments(bundle);
                break;

            case 4998: // terms and conditions

                isMainFragment = true;
                intent = new Intent(activityContext, RegTermsActivity.class);
                intent.putExtra("extraTitle", ((ServiceItem) AppController.preLoginMenuServices.get(position)).name);
                intent.putExtra("fromRegFlag", false);
                startActivity(intent);
                break;
        }

        if (fragment != null) {
            // If the fragment commit fails, this activity restarts instead of leaving an empty
            // container.
            try {

                FragmentManager fragmentManager = getSupportFragmentManager();
                // Begin the transaction
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();

            } catch (Exception e) {

                Intent i = new Intent(activityContext, MainActivity.class);
                startActivity(i);
            }
        }

        // update selected item and title, then close the drawer
        slideMenuList.setItemChecked(position, true);
        slideMenuList.setSelection(position);

        // Login and QR both show the login title. Registration shows its own title. All other
        // codes take the drawer item's title at the same position.
        switch (menuCode) {

            case 300:
            case 1102:
                setTitle(getString(R.string.login));
                break;

            case 200:
                setTitle(getString(R.string.registration));
                break;

            default:
                // This fails if position is out of range for menuItems. The start-up path always
                // passes 0, which needs a non-empty menu.
                setTitle(((DrawerItem) menuItems.get(position)).title);
                break;
        }

        if (drawerLayout != null)
            drawerLayout.d();
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.title = title;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.title);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        AppUtils.hideKeyboard(activityContext);
        int itemId = item.getItemId();
        // The home button toggles the drawer. Returning false lets other handlers see every item
        // as well.
        if (itemId == android.R.id.home) {
            if (drawerLayout.o())
                drawerLayout.d();
            else
                drawerLayout.t();
        }
        return false;
    }

    public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // display view for selected nav drawer item

            int menuCode = Integer.parseInt(((ServiceItem) AppController.preLoginMenuServices.get(pos)).serviceCode);
            selectMenuItem(menuCode, pos);
        }

    }

    /**
     * Builds one DrawerItem for each service in the list. A code that no case covers adds no item,
     * and then the positions no longer line up with preLoginMenuServices.
     */
    public static void buildMenu(final MainActivity self, List accounts) {

        self.menuItems = new ArrayList();

        for (int i = 0; i < accounts.size(); i++) {

            ServiceItem menuItem = (ServiceItem)accounts.get(i);

            int menuCode = Integer.parseInt(menuItem.serviceCode);
            switch (menuCode) {

                case 200:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_regisrtation, menuItem.name));
                    break;

                case 300:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_login, menuItem.name));
                    break;

                case 1102:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_qr_code, menuItem.name));
                    break;

                case 400:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_resend_activation, menuItem.name));
                    break;

                case 100:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_about, menuItem.name));
                    break;

                case 4998:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_terms_cond, menuItem.name));
                    break;

                case 4997:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_privacy, menuItem.name));
                    break;

                case 500:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_reset_pass, menuItem.name));
                    break;

                case 1401:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_palpay, menuItem.name));
                    break;

                case 1402:
                    self.menuItems.add(new DrawerItem(R.drawable.ic_telephone, menuItem.name));
                    break;
            }

        }

        // The adapter is attached after the list is filled, so the first draw already shows every
        // item.
        self.slideMenuList.setOnItemClickListener(self.new MenuItemClickListener());
        // Setting Drawer List
        BaseAdapter adapter = new DrawerListAdapter(self, self.menuItems);
        adapter.notifyDataSetChanged();
        self.slideMenuList.setAdapter(adapter);
    }

    public final void startAppFlow() {

        if (AppUtils.isNetworkAvailable(activityContext)) {

            if(!loggedOut) {

                // Move a plain stored username to the encrypted preference
                if (PreferenceManager.getDefaultSharedPreferences(activityContext).contains("PrefUsername")) {

                    String username = Prefs.getString2(activityContext, "PrefUsername");

                    if (username != null) {
                        String encryptedUsername = PrefCrypto.encrypt("PrefEncryptedUsername", username);
                        Prefs.putString2(activityContext, "PrefEncryptedUsername", encryptedUsername);
                        PreferenceManager.getDefaultSharedPreferences(activityContext).edit().remove("PrefUsername").apply();
                    }
                }

                String osVersion = Build.VERSION.RELEASE;
                loadingLayout.setVisibility(View.VISIBLE);
                // The server's answer to the version check decides whether services are fetched
                // (5004) or an update or message dialog is shown.
                AppController.getInstance().sendSecureRequest(requestManager, "versionNotification", "/api/v1.0/info/CheckMobileOsVersion?osType=1&osVersion=" + osVersion + "&appVersion=3.4", 0, "GET", "",false);

            }else {
                fetchPreLoginServices();
            }

        } else {

            Intent intent;

            // When offline, a shortcut id of "1" opens the 1001 QR screen. Any other id opens
            // 1002. Without a shortcut, an error dialog is shown.
            if (hasShortcut) {

                if (shortcutId.equals("1")) {
                    intent = new Intent(activityContext, GenerateQrCodeActivity.class);
                    intent.putExtra("serviceCode", "1001");
                    intent.putExtra("extraTitle", getString(R.string.pay_to_friend));
                } else {
                    intent = new Intent(activityContext, GenerateQrCodeActivity.class);
                    intent.putExtra("serviceCode", "1002");
                }
                intent.putExtra("fromShortcut", true);
                startActivity(intent);

            } else {
                // If showing the dialog throws, for example while the activity is finishing, this
                // activity restarts.
                try {
                    showErrorDialog(getString(R.string.no_internet));

                } catch (Exception e) {
                    intent = new Intent(activityContext, MainActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    public final ApiClient.ApiCallback2 serviceCallback = new ApiClient.ApiCallback2() {

        @Override
        public final void onResponse(String tag, String response, String errResponse, boolean success) {

            switch (tag) {

                case "PreLoginServices":

                    if (success && response != null) {
                        try {

                            JSONArray servicesObj = new JSONArray(response);
                            ArrayList<ServiceItem> accountsList = new ArrayList<ServiceItem>();

                            for (int i = 0; i < servicesObj.length(); i++) {

                                ServiceItem service = new ServiceItem();
                                service.id = servicesObj.getJSONObject(i).getInt("id");
                                service.name = servicesObj.getJSONObject(i).getString("name");
                                service.serviceCode = servicesObj.getJSONObject(i).getString("serviceCode");
                                service.serviceType = servicesObj.getJSONObject(i).getString("serviceType");

                                // Codes 400 and 200 are hidden once the user is logged in
                                if(TextUtils.isEmpty(Prefs.getString2(activityContext, "prefAccessToken"))) {
                                        accountsList.add(service);
                                }else{
                                    if ((Integer.parseInt(servicesObj.getJSONObject(i).getString("serviceCode")) != 400
                                            && Integer.parseInt(servicesObj.getJSONObject(i).getString("serviceCode")) != 200)) {
                                        accountsList.add(service);
                                    }
                                }
                            }
                            // preLoginServices and preLoginMenuServices are separate lists that share
                            // the same ServiceItem objects, and each is sorted by its own
                            // comparator.
                            AppController.preLoginServices = accountsList;
                            AppController.preLoginMenuServices = filterServices(MainActivity.this, accountsList);
                            Collections.sort(AppController.preLoginMenuServices, new SortComparator(0));
                            Collections.sort(AppController.preLoginServices, new IndexComparator(0));

                            // The menu is built after sorting, so the drawer order matches the
                            // order of preLoginMenuServices.
                            buildMenu(MainActivity.this, AppController.preLoginMenuServices);
                            for(int i = 0; i < AppController.preLoginMenuServices.size(); i++){
                                if(((ServiceItem) AppController.preLoginMenuServices.get(i)).serviceCode.equals(String.valueOf(300))){
                                    Prefs.putBoolean2(activityContext, "prefIsLoginAvailabe", true);
                                }
                            }

                            // The fragment_id extra overrides the default login screen, always at
                            // position 0. Position 0 is only used for the title and for the
                            // checked row.
                            if (Prefs.getBoolean2(activityContext, "PrefIsMainActivity")) {

                                int fragmentCode = 300;

                                Bundle b = getIntent().getExtras();
                                if (b != null) {
                                    if(b.containsKey("fragment_id"))
                                        fragmentCode = b.getInt("fragment_id");
                                }

                                selectMenuItem(fragmentCode, 0);
                            }else{
                                Intent i = new Intent(activityContext, MainActivity.class);
                                startActivity(i);
                            }

                            // The overlay is hidden only when parsing succeeds. A JSONException
                            // leaves it visible, and Back stays disabled.
                            loadingLayout.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case "versionNotification":

                    // The overlay is hidden before the response is parsed, so it goes away on
                    // success and on failure alike.
                    loadingLayout.setVisibility(View.GONE);

                    if (success && response != null) {
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            int status = responseObj.getInt("code");
                            String message = responseObj.getString("message");

                            // Status codes not listed here do nothing. In that case services are
                            // never fetched and the menu stays empty.
                            switch (status) {

                                case 5001:   //Optional update
                                    showUpdateDialog(5001, message);
                                    break;

                                case 5002:  //mandatory update
                                    showUpdateDialog(5002, message);
                                    break;

                                case 5003:

                                    showUpdateDialog(5003, message);
                                    break;

                                case 5000:

                                    showMessageDialog(message);
                                    break;

                                case 5004:
                                    fetchPreLoginServices();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showToast(activityContext, errResponse);
                    }
                    break;

                default:

                    break;
            }
        }
    };

    // Root check
    public final BroadcastReceiver rootCheckReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // There are three checks in order: build tags, known su paths, then a `which su`
            // lookup. Each check runs only while the result is still negative.
            boolean isRooted = Build.TAGS != null && Build.TAGS.contains("test-keys");

            if (!isRooted) {
                String[] paths = {
                        "/system/app/Superuser.apk",
                        "/sbin/su",
                        "/system/bin/su",
                        "/system/xbin/su",
                        "/data/local/xbin/su",
                        "/data/local/bin/su",
                        "/system/sd/xbin/su",
                        "/system/bin/failsafe/su",
                        "/data/local/su",
                        "/su/bin/su"};

                for (String path : paths) {
                    if (new File(path).exists()) isRooted = true;
                }

                if (!isRooted) {
                    Process process = null;
                    try {
                        process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                process.getInputStream()));
                        if (in.readLine() != null) isRooted = true;
                    } catch (Throwable t) {
                        isRooted = false;
                    } finally {
                        if (process != null) process.destroy();
                    }
                }
            }

            // A rooted device that has not logged out gets a blocking dialog, and the start-up
            // sequence waits on its buttons. In every other case the flow starts right away.
            if (isRooted && !loggedOut){

                String title = getString(R.string.app_name);

                String message = getString(R.string.msg_rooted_device);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(getString(R.string.ok), new DialogClickListener(0, MainActivity.this));
                alertDialog.setNegativeButton(getString(R.string.cancel), new DialogOptionListener(MainActivity.this, 0));

                dialog = alertDialog.create();
                dialog.show();
            }else {
                startAppFlow();
            }
        }
    };
    public final void showUpdateDialog(int code, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        final View acceptView = View.inflate(MainActivity.this, R.layout.dialog_custom, null);
        Button button1 = (Button) acceptView.findViewById(R.id.btnOk);
        Button button2 = (Button) acceptView.findViewById(R.id.btnCancel);
        TextView textView = (TextView) acceptView.findViewById(R.id.txtDialogMessage);

        button1.setText(R.string.update);
        button2.setText(R.string.later);

        textView.setText(message);

        // Code 5002 hides the "later" button, so the update can only be accepted.
        if(code == 5002)
            button2.setVisibility(View.GONE);

        button1.setOnClickListener(new ClickAction(7, MainActivity.this));
        button2.setOnClickListener(new ClickHandler(MainActivity.this, code, 0));

        dialog = s0.b(alertDialog, acceptView, false);
        dialog.show();
    }
    public final void showMessageDialog(String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        final View acceptView = View.inflate(MainActivity.this, R.layout.custom_dialog, null);
        Button button = (Button) acceptView.findViewById(R.id.btnOk);
        TextView textView = (TextView) acceptView.findViewById(R.id.txtDialogMessage);

        button.setText(R.string.ok);

        textView.setText(message);

        button.setOnClickListener(new MainActivityClickListener(activityContext));

        dialog = s0.b(alertDialog, acceptView, false);
        dialog.show();
    }
    public final void showErrorDialog(String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        final View acceptView = View.inflate(MainActivity.this, R.layout.custom_dialog, null);
        Button button = (Button) acceptView.findViewById(R.id.btnOk);
        TextView textView = (TextView) acceptView.findViewById(R.id.txtDialogMessage);

        button.setText(R.string.ok);

        textView.setText(message);

        button.setOnClickListener(new ExtraClickHandler(6, MainActivity.this));

        dialog = s0.b(alertDialog, acceptView, false);
        dialog.show();
    }
}
