/*
 * Drives the home dashboard after sign-in. On its first view it posts the stored reference number
 * and one-time pin to the login endpoint, and every server reply comes back through one callback
 * that switches on the request id. The login reply fills shared account and role state, then opens
 * a shortcut target, subscribes for push messages, resumes a pending QR or barcode action, or
 * loads the service list. The service list leads to routing by biometric and quick-login settings,
 * then the assistant check, then the delivery summary, which finally redraws the dashboard. Static
 * fields for the loading overlay, the balance labels and the API client let the static helpers
 * reach the current instance's views. Many steps read and write shared preference flags such as
 * "prefFromDashboard", which is set true while the dashboard shows and false before most moves to
 * another screen.
 */
package app.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExtraClickHandler;
import app.adapter.ServiceAdapter2;
import app.auth2.AppUtils;
import app.auth2.MessageDialog;
import app.auth2.Prefs;
import app.auth2.QrPayFlow;
import app.auth2.QrPayFlow;
import app.auth2.RecyclerItemTouchListener;
import app.base.SortComparator;
import app.comparators.PriorityComparator;
import app.listeners3.ItemListener;
import ui.widget.MessageHelper;
import model.CartEntry;
import app.model.OrderItem;
import model.PayeeInfo;
import app.model.ServiceItem;
import network.ApiClient;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.dashboard.AccountsMiniStatementActivity;
import com.landadex.wallet.ui.dashboard.NotificationsActivity;
import com.landadex.wallet.ui.msaed.MsaedMainActivity;
import com.landadex.wallet.ui.payToMenu.PayToActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;
import com.landadex.wallet.ui.settings.GenerateShortcutActivity;
import com.landadex.wallet.ui.settings.QuickLoginSettings;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*=================== Dashboard ==================== */

public class DashboardFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    // ─── Static UI refs ──────────────────────────────────────────
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    /**
     * Static, so these labels point at the views of the most recently created dashboard view; each
     * onCreateView call reassigns them.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView shekelBalanceText;
    @SuppressLint("StaticFieldLeak")
    public static TextView dollarBalanceText;
    @SuppressLint("StaticFieldLeak")
    public static TextView dinarBalanceText;

    // ─── API ─────────────────────────────────────────────────────
    public static ApiClient apiCallback;
    /**
     * Assigned from AppController.cartItems in refreshDashboard and handed to a new grid adapter
     * in setupServicesList, so it is the same list object as the shared one.
     */
    public static List<ServiceItem> services;

    // ─── Instance fields ─────────────────────────────────────────
    public RelativeLayout accountsLayout;
    @SuppressLint("StaticFieldLeak")
    public TextView couponDeliveryText;
    public TextView welcomeText;
    public RelativeLayout containerLayout;
    public View rootView;
    public TextView servicesCountText;
    /**
     * Boxed and read together with destId from the arguments in onCreateView; the login handler
     * compares it with Boolean.TRUE, so null behaves like false.
     */
    public Boolean fromShortcut;
    /**
     * Must be non-null whenever fromShortcut is true, because the login handler calls
     * destId.equals on it without a null check.
     */
    public String destId;
    /**
     * Starts true so the first refreshDashboard asks for the delivery summary. It is set false
     * when that request fails, cannot be parsed or the user lacks the delivery service, and
     * refreshDashboard then stops asking.
     */
    public boolean deliverySummaryOk = true;
    /**
     * Holds the date part before "T" of the server's fromDate, or an empty string when that part
     * is 0001-01-01. It stays null until a summary arrives, and refreshDashboard treats null as
     * not fetched yet.
     */
    public String deliveryFromDate;
    /**
     * Built the same way as deliveryFromDate from the server's toDate; both are passed to
     * MerchantOrdersActivity when the coupon text is tapped.
     */
    public String deliveryToDate;
    public RecyclerView servicesRecyclerView;
    public boolean viewCreated;
    public MessageHelper toastHelper;
    public androidx.fragment.app.FragmentActivity activity;
    /**
     * Written by openBarcodeScanner before the scanner opens and handed to QrPayFlow when the scan
     * result returns in onActivityResult, so it links the scan to the service that asked for it.
     */
    public int pendingServiceCode;
    /**
     * Cast of the host activity, set in u() and again lazily in onCreateView; the cast throws
     * ClassCastException if the host is not a HomeActivity.
     */
    public HomeActivity homeActivity;

    /**
     * The handler runs on the main looper. showMessageDialog gives the dialog a Message whose
     * target is this handler, so whatever the dialog sends back lands in handleMessage.
     */
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            obtainMessage();
            // Only arg1 equal to the OK button id leaves the dashboard; any other value does
            // nothing, so the user stays on the dashboard.
            if (message.arg1 == R.id.btnOk) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("fragment_id", 300);
                // Cleared before MainActivity starts, so the flag already reads false while the
                // other screen is in front.
                Prefs.putBoolean2(activity, "prefFromDashboard", false);
                startActivity(intent);
            }
        }
    };

    // ─────────────────────────────────────────────────────────────
    // ApiCallback2 – all responses handled here
    // ─────────────────────────────────────────────────────────────
    public final ApiClient.ApiCallback2 apiResponseListener = new ApiClient.ApiCallback2() {
        // Each case label must equal the request id given to sendSecureRequest or to the
        // AppController fetch helpers, character for character. The delivery id, with its trailing
        // space, has to stay identical in both places. Ids with no case fall to default and are
        // ignored.
        @Override
        public void onResponse(String requestId, String response,
                               String errorMessage, boolean success) {

            switch (requestId) {

                case "palpayAccounts":
                    if (success && response != null) {
                        // The preference is written only while the fragment is attached to its
                        // activity.
                        if (isAdded())
                            Prefs.putBoolean2(activity, "disableScreenTouch", true);
                        try {
                            // The reply is a bare JSON array of accounts, passed unchanged to
                            // AppController.loadBalances. A parse failure is only logged, and
                            // refreshBalances still runs with whatever balances were already
                            // loaded.
                            JSONArray data = new JSONArray(response);
                            AppController.loadBalances(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppController.refreshBalances();
                    }
                    break;

                // This is the reply to the login request sent from onCreateView. The overlay is
                // hidden before the success check so it clears on both outcomes.
                case "users/loginToAccount":
                    loadingLayout.setVisibility(View.GONE);
                    if (success && response != null) {
                        // The account list is reset before parsing so entries from an earlier
                        // login cannot survive. If parsing throws, the list stays empty.
                        AppController.accountList = new ArrayList<>();
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray offers = obj.getJSONArray("accounts");
                            // getInt and getString throw if a key is missing. That skips every
                            // later field, including the balances and the notification flag, and
                            // the error is only logged.
                            int cashierType = obj.getInt("cashierType");
                            AppController.userRegionId = obj.getString("region");
                            AppController.userGovernorateId = obj.getString("govId");
                            AppController.userCityId = obj.getString("cityId");
                            AppController.userMobile = obj.getString("mobile");
                            Prefs.putString2(AppController.currentActivity, "PrefMobileNumber", AppController.userMobile);

                            // The three role flags are always written together, so no flag from an
                            // earlier login survives. Cashier type 6 gives merchant and merchant
                            // cashier, 5 gives merchant only, 20 or 21 give merchant and delivery,
                            // and any other value clears all three.
                            switch (cashierType) {
                                case 6:
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerchant", true);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerCashier", true);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsDelivery", false);
                                    break;
                                case 5:
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerchant", true);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerCashier", false);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsDelivery", false);
                                    break;
                                case 20:
                                case 21:
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerchant", true);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsDelivery", true);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerCashier", false);
                                    break;
                                default:
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerchant", false);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsDelivery", false);
                                    Prefs.putBoolean2(AppController.currentActivity, "prefIsMerCashier", false);
                                    break;
                            }

                            // A reply without the notificationSubscription key is stored as
                            // subscribed (true).
                            Prefs.putBoolean2(AppController.currentActivity, "notificationSubscription", obj.has("notificationSubscription") ? obj.getBoolean("notificationSubscription") : true);
                            AppController.loadBalances(offers);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The stored one-time pin is cleared once the login has succeeded.
                        if (isAdded()) Prefs.putString2(getActivity(), "otp", "");

                        // A shortcut launch starts one screen and finishes the activity; the
                        // intent carries destID, and "1" selects the contacts screen over the
                        // general pay screen.
                        if (Boolean.TRUE.equals(fromShortcut)) {
                            Prefs.putBoolean2(activity, "prefFromDashboard", false);
                            Intent intent = destId.equals("1")
                                    ? new Intent(activity, PayToFriendContactsActivity.class)
                                    : new Intent(activity, PayToActivity.class);
                            startActivity(intent.putExtra("fromShortcut", fromShortcut).putExtra("destID", destId));
                            // Finishing the host activity means the back stack holds no dashboard
                            // once the shortcut screen is left.
                            activity.finish();

                        } else if (Prefs.getBoolean2(activity, "isLogin") &&
                                isAdded()) {

                            // The push token, whether it has been sent and the subscription flag
                            // together decide whether the flow continues now or first subscribes.
                            String fcmToken = Prefs.getString2(
                                    getActivity(), "PrefCurrentFirebaseToken");
                            boolean tokenSaved = Prefs.getBoolean2(
                                    getActivity(), "FirebaseTokenUpdated");
                            boolean subscribed = Prefs.getBoolean2(
                                    getActivity(), "notificationSubscription");

                            // These two flags select a pending action recorded before login: an
                            // externally supplied QR code, or a service chosen before login that
                            // needs the scanner.
                            boolean fromPreServices = Prefs.getBoolean2(activity, "prefFromPreServices");
                            boolean externalCall = Prefs.getBoolean2(getActivity(), "externalCall");

                            // Continue only once the token is sent and notifications are subscribed
                            if (subscribed && tokenSaved) {
                                if (externalCall) {
                                    // The stored qrCode must be present, since a null value throws
                                    // on split. For example, "A*B*C" becomes the fields A, B and
                                    // C, and QrPayFlow receives both the fields and the full text.
                                    String result = Prefs.getString2(getActivity(), "qrCode");
                                    // Service code 1016 being linked picks QrPayFlow; otherwise
                                    // QrPayFlow handles the same split QR fields.
                                    if (AppController.hasPreLoginService(String.valueOf(1016))) {
                                        new QrPayFlow(result.split("\\*"), activity, result, 0);
                                    } else {
                                        new QrPayFlow(result.split("\\*"), activity, result, 0);
                                    }
                                } else if (fromPreServices) {
                                    int serviceCode = Prefs.getInt2(activity, "serviceCode");
                                    Prefs.getString2(activity, "serviceName");
                                    // openBarcodeScanner opens the scanner only for codes 1009 and
                                    // 1016; any other stored code leaves the screen unchanged.
                                    openBarcodeScanner(DashboardFragment.this, serviceCode);
                                } else {
                                    // With no pending action, the normal service list is loaded,
                                    // and its reply continues the chain.
                                    fetchAvailableServices();
                                }
                            } else {
                                // The flow pauses here. The requestSubscribeFirebase case below
                                // repeats the same pending-action choice once the subscription
                                // reply arrives.
                                AppController.subscribeForNotifications(apiCallback, fcmToken);
                            }

                        } else {
                            // This branch runs when the user is not in a fresh login (isLogin
                            // false) or the fragment is detached. It redraws from data already
                            // held and rebuilds the slide menu only when the drawer list exists.
                            refreshDashboard();
                            if (AppController.userServices != null)
                                homeActivity.buildSlideMenu(AppController.userServices);
                        }

                        // Cart cleanup: one order item whose timestamp is not today clears the
                        // whole stored cart. For example, one item from yesterday among ten from
                        // today empties it.
                        if (isAdded()) {
                            androidx.fragment.app.FragmentActivity act = getActivity();
                            List<CartEntry> fullCart = AppController.loadCart(act);
                            // A missing stored cart, and an entry with no item list, are both
                            // treated as empty, so the loop simply does nothing.
                            if (fullCart == null) fullCart = new ArrayList<>();
                            for (CartEntry entry : fullCart) {
                                List<OrderItem> items = (entry.items != null)
                                        ? entry.items : new ArrayList<>();
                                for (int i = 0; i < items.size(); i++) {
                                    if (!DateUtils.isToday(items.get(i).timestamp)) {
                                        Prefs.putString2(act, "PrefMapCart", "");
                                        // This return leaves the whole callback, skipping the
                                        // break; nothing follows the cart check, so it only stops
                                        // the scan after the first stale item.
                                        return;
                                    }
                                }
                            }
                        }
                    } else {
                        // On failure the server's error text is shown. Pressing OK there takes the
                        // user to MainActivity through messageHandler.
                        showMessageDialog(DashboardFragment.this, errorMessage);
                    }
                    break;

                // Every array element must carry id, name, serviceCode, serviceType and
                // servicePriority. One missing key abandons the whole list, but servicesLoaded is
                // still set after the catch.
                case "availableServices":
                    if (success && response != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<ServiceItem> serviceList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ServiceItem item = new ServiceItem();
                                item.id = jsonArray.getJSONObject(i).getInt("id");
                                item.name = jsonArray.getJSONObject(i).getString("name");
                                item.serviceCode = jsonArray.getJSONObject(i).getString("serviceCode");
                                item.serviceType = jsonArray.getJSONObject(i).getString("serviceType");
                                item.servicePriority = jsonArray.getJSONObject(i).getInt("servicePriority");
                                serviceList.add(item);
                            }
                            // allServices keeps the full list; userServices becomes the drawer
                            // list and cartItems the dashboard grid, each filtered by its own
                            // fixed list of codes.
                            AppController.allServices = serviceList;
                            AppController.userServices = filterVisibleServices(DashboardFragment.this, AppController.allServices);
                            AppController.cartItems = filterMerchantServices(DashboardFragment.this, AppController.allServices);

                            // While LoginFragment.kycDialogShown is set, one extra entry with id,
                            // code and priority 4990 is appended to both lists before they are
                            // sorted.
                            if (LoginFragment.kycDialogShown) {
                                ServiceItem item = new ServiceItem();
                                item.id = 4990;
                                item.name = getString(R.string.locate_agent);
                                item.serviceCode = String.valueOf(4990);
                                item.serviceType = getString(R.string.locate_agent);
                                item.servicePriority = 4990;
                                AppController.userServices.add(item);
                                AppController.cartItems.add(item);
                            }

                            // Sorting happens only after the optional entry is added, so that
                            // entry is ordered together with the server's services.
                            Collections.sort(AppController.userServices, new PriorityComparator(1));
                            Collections.sort(AppController.cartItems, new SortComparator(4));
                            homeActivity.buildSlideMenu(AppController.userServices);
                            // Flags derived here come from the full service list, not from either
                            // filtered list.
                            HomeActivity.applyServiceFlags(AppController.allServices);

                            // When biometric login is to be disabled, the server is told first and
                            // routing waits for the disableFP reply; otherwise routing starts at
                            // once.
                            if (Prefs.getBoolean2(getActivity(), "prefDisableBio")) {
                                AppController.getInstance().sendSecureRequest(apiCallback,
                                        "disableFP", "/api/v1.0/users/disableFP",
                                        1, "POST", "", false);
                            } else {
                                routeToNextScreen(DashboardFragment.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Set even when parsing failed, so later onCreateView calls take the short
                        // path and do not log in again.
                        AppController.servicesLoaded = true;
                    } else {
                        showMessageDialog(DashboardFragment.this, errorMessage);
                    }
                    break;

                // The local fingerprint flags are cleared only on a successful reply, but routing
                // continues either way.
                case "disableFP":
                    if (response != null & success) {
                        Prefs.putBoolean2(getActivity(), "prefIsFingerprintSet", false);
                        Prefs.putBoolean2(getActivity(), "prefCanShowFPdialg", false);
                        Prefs.putBoolean2(getActivity(), "prefViaFingerprint", false);
                    }
                    routeToNextScreen(DashboardFragment.this);
                    break;

                // Reached from routeToNextScreen. isLogin is cleared first, so a later login reply
                // takes the redraw branch instead of repeating the whole chain.
                case "getPersonalAssistant":
                    loadingLayout.setVisibility(View.GONE);

                    if (success && response != null) {
                        try {
                            if (isAdded()) Prefs.putBoolean2(getActivity(), "isLogin", false);
                            JSONObject jsonObject = new JSONObject(response);
                            boolean enabled = jsonObject.getBoolean("enabled");
                            AppController.gender = jsonObject.getString("gender");

                            // Each rule needs code, name, desc and showAssistant. Every rule is
                            // appended as a PayeeInfo to the shared assistantPayees list, which is
                            // not cleared here, so repeated replies keep adding to it.
                            if (enabled) {
                                JSONArray rules = jsonObject.getJSONArray("rules");
                                for (int i = 0; i < rules.length(); i++) {
                                    PayeeInfo item = new PayeeInfo();
                                    item.code = rules.getJSONObject(i).getInt("code");
                                    rules.getJSONObject(i).getString("name");
                                    rules.getJSONObject(i).getString("desc");
                                    item.showAssistant = rules.getJSONObject(i).getBoolean("showAssistant");
                                    AppController.assistantPayees.add(item);
                                }

                                // Payees are checked in order. The first with showAssistant opens
                                // the assistant screen and returns, and each earlier payee without
                                // it calls fetchDeliverySummary. For example, the flags false,
                                // false, true fetch the summary twice and then open the assistant.
                                if (AppController.assistantPayees.size() > 0) {
                                    for (int i = 0; i < AppController.assistantPayees.size(); i++) {
                                        if (AppController.assistantPayees.get(i).showAssistant) {
                                            startActivity(new Intent(getActivity(), MsaedMainActivity.class));
                                            Prefs.putBoolean2(activity, "prefFromDashboard", false);
                                            return;
                                        } else {
                                            fetchDeliverySummary();
                                        }
                                    }
                                } else {
                                    fetchDeliverySummary();
                                }
                            } else {
                                fetchDeliverySummary();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed or empty reply, or a disabled assistant, goes straight to the
                        // delivery summary.
                        fetchDeliverySummary();
                    }
                    break;

                case "getDeliverySummary ":
                    if (success && response != null) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // total arrives as text and is parsed with Integer.parseInt below;
                            // non-numeric text throws NumberFormatException, which the
                            // JSONException handler does not catch.
                            String total = obj.getString("total");
                            // Only the part before "T" is kept. A date part of 0001-01-01 becomes
                            // an empty string, so the summary sentence then shows nothing for that
                            // end of the range.
                            deliveryFromDate =
                                    (obj.getString("fromDate").split("T")[0]
                                            .equals("0001-01-01"))
                                            ? "" : obj.getString("fromDate").split("T")[0];
                            deliveryToDate =
                                    (obj.getString("toDate").split("T")[0]
                                            .equals("0001-01-01"))
                                            ? "" : obj.getString("toDate").split("T")[0];
                            if (isAdded()) {
                                // With total "3" the text is you_have, 3, delivery_msg_1, the from
                                // date, and, the to date, a line break, then delivery_msg_2,
                                // joined by spaces. With total "0" it is the no-coupons message.
                                String summary = (Integer.parseInt(total) != 0)
                                        ? getString(R.string.you_have)
                                        .concat(" ").concat(total).concat(" ")
                                        .concat(getString(R.string.delivery_msg_1)
                                                .concat(" ").concat(deliveryFromDate).concat(" ")
                                                .concat(getString(R.string.and)).concat(" ").concat(deliveryToDate).concat("\n")
                                                .concat(getString(R.string.delivery_msg_2)))
                                        : getString(R.string.no_coupons_to_deliver);
                                couponDeliveryText.setText(summary);
                                couponDeliveryText.setVisibility(View.VISIBLE);
                            }
                            deliverySummaryOk = true;
                        } catch (JSONException e) {
                            deliverySummaryOk = false;
                            e.printStackTrace();
                        }
                    } else {
                        deliverySummaryOk = false;
                        couponDeliveryText.setVisibility(View.GONE);
                    }
                    // The redraw runs after success or failure. By then deliveryFromDate is set or
                    // deliverySummaryOk is false, so refreshDashboard does not request the summary
                    // again.
                    refreshDashboard();
                    loadingLayout.setVisibility(View.GONE);
                    break;

                case "requestGetNotification":
                    if (success && response != null) {
                        // When NotificationsActivity asked to exit, the list is reset and a first
                        // page of 20 is requested. Its reply reaches the else branch because the
                        // flag has just been cleared.
                        if (NotificationsActivity.exitRequested) {
                            NotificationsActivity.exitRequested = false;
                            AppController.notificationList = new ArrayList<>();
                            loadingLayout.setVisibility(View.GONE);
                            AppController.fetchNotifications(apiCallback,
                                    0, false, 20);
                        } else {
                            AppController.notificationList = new ArrayList<>();
                            // The list is replaced rather than appended, because it is recreated
                            // just before loading.
                            AppController.loadNotifications(response);
                            HomeActivity.notificationActionView.setEnabled(true);
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    break;

                case "requestSubscribeFirebase":
                    // The token is marked as sent only on success, but the pending-action choice
                    // below runs either way, exactly as in the login case.
                    if (success && response != null)
                        Prefs.putBoolean2(getActivity(), "FirebaseTokenUpdated", true);

                    // The same three-way choice as after login applies: a stored QR code, then a
                    // pre-login service needing the scanner, then the normal service list.
                    boolean fromPreServices = Prefs.getBoolean2(activity, "prefFromPreServices");
                    boolean externalCall = Prefs.getBoolean2(getActivity(), "externalCall");
                    if (externalCall) {
                        String result = Prefs.getString2(getActivity(), "qrCode");
                        if (AppController.hasPreLoginService(String.valueOf(1016))) {
                            new QrPayFlow(result.split("\\*"), activity, result, 0);
                        } else {
                            new QrPayFlow(result.split("\\*"), activity, result, 0);
                        }
                    } else if (fromPreServices) {
                        int serviceCode = Prefs.getInt2(activity, "serviceCode");
                        Prefs.getString2(activity, "serviceName");
                        openBarcodeScanner(DashboardFragment.this, serviceCode);
                    } else {
                        fetchAvailableServices();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // ─────────────────────────────────────────────────────────────
    // openBarcodeScanner – check camera permission → open BarcodeReaderActivity
    // ─────────────────────────────────────────────────────────────
    public static void openBarcodeScanner(DashboardFragment fragment, int serviceCode) {
        // Only service codes 1009 and 1016 open the scanner. The permission request and the
        // scanner both use request code 20, so onRequestPermissionsResult and onActivityResult
        // recognise them by that code.
        if (serviceCode == 1009
                || serviceCode == 1016) {
            // The code is kept so the scan result in onActivityResult() can be passed on with the service it came
            // from.
            fragment.pendingServiceCode = serviceCode;
            if (androidx.core.content.ContextCompat.checkSelfPermission(fragment.activity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // When no rationale is due, the permission is asked for straight away. Otherwise
                // an error toast is shown and the permission is asked for again.
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
                        fragment.activity, Manifest.permission.CAMERA)) {
                    androidx.core.app.ActivityCompat.requestPermissions(
                            fragment.activity, new String[]{Manifest.permission.CAMERA},
                            20);
                } else {
                    // A pending pre-login service falls back to loading the normal service list,
                    // and its flag is cleared so the step is not retried.
                    if (Prefs.getBoolean2(fragment.activity, "prefFromPreServices")) {
                        fetchAvailableServices();
                        Prefs.putBoolean2(fragment.activity, "prefFromPreServices", false);
                    }
                    fragment.toastHelper.showError(fragment.getString(R.string.toast_error_camera_permission));
                    androidx.core.app.ActivityCompat.requestPermissions(fragment.activity, new String[]{Manifest.permission.CAMERA}, 20);
                }
            } else {
                // The result arrives in onActivityResult with request code 20, where
                // pendingServiceCode is passed on with the scanned text.
                fragment.startActivityForResult(new Intent(fragment.activity, BarcodeReaderActivity.class)
                                .putExtra("extraBrowseImage", true)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                        20);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    // showMessageDialog – obtain message + show dialog
    // ─────────────────────────────────────────────────────────────
    public static void showMessageDialog(DashboardFragment fragment, String text) {
        // The message's target is messageHandler, which acts only when arg1 equals the OK button
        // id.
        Message message = Message.obtain(fragment.messageHandler);
        MessageDialog dialog = new MessageDialog(fragment.activity);
        dialog.showMessage(message, text);
        dialog.show();
    }

    // ─── Lifecycle ───────────────────────────────────────────────

    @Override
    public void u() {
        // marks the lifecycle callback as handled
        E = true;
        // Caches the host activity and marks the dashboard as showing in preferences.
        homeActivity = (HomeActivity) getActivity();
        Prefs.putBoolean2(activity, "prefFromDashboard", true);
    }

    /**
     * Scanner results are taken under request code 20 with RESULT_CANCELED. With data, the Barcode
     * extra must be non-null because it is split on "*" and passed to QrPayFlow with
     * pendingServiceCode; without data, the service list loads instead. Request code 1508 is the
     * shortcut screen's return, which opens quick-login settings whatever result it carries.
     */
    @Override
    public void onActivityResult(int requestCode,
                  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20
                && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                String result = data.getStringExtra("Barcode");
                String[] splitedQrCode = result.split("\\*");
                if (AppController.hasPreLoginService(String.valueOf(1016))) {
                    new QrPayFlow(splitedQrCode, activity, result, pendingServiceCode);
                } else {
                    new QrPayFlow(splitedQrCode, activity, result, pendingServiceCode);
                }
            } else {
                fetchAvailableServices();
            }
        } else if (requestCode == 1508) {
            Prefs.putBoolean2(activity, "prefFromDashboard", false);
            startActivity(new Intent(activity, QuickLoginSettings.class)
                    .putExtra("fromSettingsFlag", false));
        }
    }

    /**
     * apiCallback is replaced on each view creation, so the static helpers send through this
     * instance's listener and its replies reach this fragment's views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        apiCallback = new ApiClient(apiResponseListener);
        activity = getActivity();
        toastHelper = new MessageHelper(activity);
        Prefs.putBoolean2(activity, "prefFromDashboard", true);
        viewCreated = true;

        accountsLayout = rootView.findViewById(R.id.accounts_layout);
        couponDeliveryText = rootView.findViewById(R.id.txt_coupon_delivery);
        welcomeText = rootView.findViewById(R.id.txt_welcome);
        TextView userNameText = rootView.findViewById(R.id.txt_user_name);
        shekelBalanceText = rootView.findViewById(R.id.text_shekel_balance);
        dollarBalanceText = rootView.findViewById(R.id.text_dollar_balance);
        dinarBalanceText = rootView.findViewById(R.id.text_dinar_balance);
        CardView dinnarCardView = rootView.findViewById(R.id.dinnarBalanceCardView);
        CardView dollarCardView = rootView.findViewById(R.id.dollarBalanceCardView);
        CardView shekelCardView = rootView.findViewById(R.id.shekelBalanceCardView);
        loadingLayout = rootView.findViewById(R.id.layoutLoading);
        containerLayout = rootView.findViewById(R.id.layout_container);
        servicesRecyclerView = rootView.findViewById(R.id.servicesRecyclerView);
        // Services are laid out in a two-column grid.
        servicesRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        servicesRecyclerView.h(new RecyclerItemTouchListener(activity,
                new ItemListener(6, this)));

        dinnarCardView.setOnClickListener(this);
        dollarCardView.setOnClickListener(this);
        shekelCardView.setOnClickListener(this);
        couponDeliveryText.setOnClickListener(this);

        servicesCountText = rootView.findViewById(R.id.txt_services_count);
        String userName = Prefs.getString2(getActivity(), "name");
        userNameText.setText(getString(R.string.welcome).concat(" ").concat(userName));
        welcomeText.setText(getString(R.string.welcome).concat(" ").concat(userName));

        // Arguments are read only when present; with none, fromShortcut stays null and the login
        // response treats it as false.
        if (h != null) {
            fromShortcut = h.getBoolean("fromShortcut", false);
            destId = h.getString("destID");
        }

        servicesCountText.setOnClickListener(new ExtraClickHandler(10, this));

        // When offline, only a toast appears: no request is sent, the overlay stays hidden and the
        // lists are not drawn.
        if (AppUtils.isOnline(activity)) {
            loadingLayout.setVisibility(View.VISIBLE);
            // servicesLoaded is set after the service list first loads, so later views skip the login
            // request.
            if (!AppController.servicesLoaded) {
                AppController controller = AppController.getInstance();
                String refnum = Prefs.getString2(getActivity(), "refnum");
                String otp = Prefs.getString2(getActivity(), "otp");
                try {
                    // The body is a JSON object with refnum and pin taken from preferences, for
                    // example {"refnum":"R","pin":"P"}; JsonWriter escapes the values.
                    StringWriter stringWriter = new StringWriter();
                    JsonWriter jsonWriter = new JsonWriter(stringWriter);
                    jsonWriter.beginObject();
                    jsonWriter.name("refnum").value(refnum);
                    jsonWriter.name("pin").value(otp);
                    jsonWriter.endObject();
                    jsonWriter.close();
                    controller.sendSecureRequest(apiCallback,
                            "users/loginToAccount",
                            "/api/v1.0/users/loginToAccount",
                            1,
                            "POST",
                            stringWriter.toString().trim(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Once services have loaded, only balances are fetched again and the dashboard is
                // redrawn from the cached lists, with the drawer rebuilt.
                AppController.getInstance().fetchPalPayAccounts(apiCallback);
                refreshDashboard();
                if (homeActivity == null) homeActivity = (HomeActivity) getActivity();
                homeActivity.buildSlideMenu(AppController.userServices);
            }
        } else {
            toastHelper.showInfo(getString(R.string.toast_info_connectivity));
        }
        return rootView;
    }

    /**
     * Balances are fetched again on every resume. If NotificationsActivity asked to exit,
     * notifications are reloaded with a size of 20 plus its pageOffset; for example, a pageOffset
     * of 40 requests 60.
     */
    @Override
    public void onResume() {
        // marks the lifecycle callback as handled
        E = true;
        Prefs.putBoolean2(activity, "prefFromDashboard", true);

        AppController.getInstance().fetchPalPayAccounts(apiCallback);

        if (NotificationsActivity.exitRequested) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.fetchNotifications(apiCallback, 0, true, 20 + NotificationsActivity.pageOffset);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String[] permissions,
                  int[] grantResults) {
        // grantResults is empty when the request was interrupted, which is treated like a denial.
        if (requestCode == 20) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(activity, BarcodeReaderActivity.class)
                                .putExtra("extraBrowseImage", true),
                        20);
            } else {
                // On denial, a pending pre-login service loads the normal list instead and its
                // flag is cleared, matching the rationale path in openBarcodeScanner.
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    fetchAvailableServices();
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                toastHelper.showError(getString(R.string.toast_error_camera_permission));
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    // refreshDashboard – update layout + services list
    // ─────────────────────────────────────────────────────────────
    public void refreshDashboard() {
        // refreshDashboard and fetchDeliverySummary call each other. Without the delivery service,
        // fetchDeliverySummary sets deliverySummaryOk false before calling back, so this check
        // fails and the recursion stops. With the service, the reply sets the date or the flag
        // before redrawing.
        if (deliveryFromDate == null && deliverySummaryOk) {
            fetchDeliverySummary();
        }
        containerLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_bg));
        // View updates happen only while attached; the notification fetch at the end runs either
        // way.
        if (isAdded()) {
            AppController.refreshBalances();
            containerLayout.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_bg));

            // With hasService700, the balance area is shown and the welcome text hidden; otherwise
            // the welcome text replaces it, each with its own text colour.
            if (HomeActivity.hasService700) {
                accountsLayout.setVisibility(View.VISIBLE);
                welcomeText.setVisibility(View.GONE);
                welcomeText.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(activity.getResources(), R.color.dark_magenta, null));
            } else {
                accountsLayout.setVisibility(View.GONE);
                welcomeText.setVisibility(View.VISIBLE);
                welcomeText.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(activity.getResources(), R.color.white_color, null));
            }

            // services refers to the shared cartItems list itself, not a copy, so later changes to
            // cartItems show up on the next adapter refresh.
            services = AppController.cartItems;

            // Above four services the label is set to view_less. At four or fewer, the label keeps
            // whatever text it already has.
            if (services.size() <= 4) {
                servicesCountText.setVisibility(View.VISIBLE);
            } else {
                servicesCountText.setVisibility(View.VISIBLE);
                servicesCountText.setText(getString(R.string.view_less));
            }
            setupServicesList();
        }
        // Every redraw also requests the first 20 notifications, so this runs even while the
        // fragment is detached.
        HomeActivity.notificationActionView.setEnabled(true);
        AppController.fetchNotifications(apiCallback, 0, false, 20);
    }

    // ─────────────────────────────────────────────────────────────
    // fetchAvailableServices – GET all services
    // ─────────────────────────────────────────────────────────────
    public static void fetchAvailableServices() {
        // The reply is handled in the availableServices case. Because apiCallback is static, it
        // goes to the listener of the most recently created view.
        AppController.getInstance().sendSecureRequest(apiCallback,
                "availableServices",
                "/api/v1.0/users/availableServices",
                0,
                "GET", "", false);
    }

    // ─────────────────────────────────────────────────────────────
    // fetchDeliverySummary – GET coupon delivery info
    // ─────────────────────────────────────────────────────────────
    public void fetchDeliverySummary() {
        // Without the delivery service, the summary is marked unavailable and the dashboard
        // redrawn. Offline, a toast appears and no flag changes, so the next redraw asks again.
        if (HomeActivity.hasCouponDeliveryService) {
            if (AppUtils.isOnline(activity)) {
                loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(apiCallback,
                        "getDeliverySummary ",
                        "/api/v1.0/agents/deliverySummaryReport",
                        0,
                        "GET", "", false);
            } else {
                toastHelper.showInfo(getString(R.string.toast_info_connectivity));
            }
        } else {
            deliverySummaryOk = false;
            refreshDashboard();
        }
    }

    // ─────────────────────────────────────────────────────────────
    // filterVisibleServices – keep drawer services + add logout item
    // ─────────────────────────────────────────────────────────────
    public static ArrayList<ServiceItem> filterVisibleServices(DashboardFragment fragment, ArrayList<ServiceItem> items) {
        // Returns a new list holding only services whose code is in this fixed set, in input
        // order, plus a logout entry with code 5000 whose id holds a drawable resource id. A
        // server service with code 5000 is kept too, so the drawer can hold two entries with that
        // code. A detached fragment gets an empty list with no logout entry.
        ArrayList<ServiceItem> visible = new ArrayList<>();
        if (fragment.isAdded()) {
            for (int i = 0; i < items.size(); i++) {
                // String.valueOf turns a null code into "null", which matches nothing here, so
                // such items are just skipped.
                String code = String.valueOf(items.get(i).serviceCode);
                if (code.equals("600") ||
                        code.equals("650") ||
                        code.equals("800") ||
                        code.equals("900") ||
                        code.equals("1001") ||
                        code.equals("1002") ||
                        code.equals("1003") ||
                        code.equals("1100") ||
                        code.equals("1101") ||
                        code.equals("1102") ||
                        code.equals("1103") ||
                        code.equals("1200") ||
                        code.equals("1500") ||
                        code.equals("1800") ||
                        code.equals("5000") ||
                        code.equals("1261") ||
                        code.equals("1900") ||
                        code.equals("1810") ||
                        code.equals("1811") ||
                        code.equals("4996") ||
                        code.equals("1013") ||
                        code.equals("980") ||
                        code.equals("602")) {
                    visible.add(items.get(i));
                }
            }
            ServiceItem logoutItem = new ServiceItem();
            logoutItem.name = fragment.getString(R.string.logout);
            logoutItem.id = R.drawable.ic_logout;
            logoutItem.serviceCode = String.valueOf(5000);
            visible.add(logoutItem);
        }
        return visible;
    }

    // ─────────────────────────────────────────────────────────────
    // filterMerchantServices – keep only dashboard-card services
    // ─────────────────────────────────────────────────────────────
    public static ArrayList<ServiceItem> filterMerchantServices(DashboardFragment fragment, List<ServiceItem> items) {
        // Builds the dashboard grid list from a separate fixed set of codes, keeping input order.
        // Unlike filterVisibleServices it does not check attachment and adds no extra entry.
        ArrayList<ServiceItem> merchant = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String code = String.valueOf(items.get(i).serviceCode);
            if (code.equals("650") ||
                    code.equals("801") ||
                    code.equals("810") ||
                    code.equals("905") ||
                    code.equals("920") ||
                    code.equals("925") ||
                    code.equals("940") ||
                    code.equals("938") ||
                    code.equals("1001") ||
                    code.equals("1002") ||
                    code.equals("1003") ||
                    code.equals("1100") ||
                    code.equals("1101") ||
                    code.equals("1200") ||
                    code.equals("1500") ||
                    code.equals("1900") ||
                    code.equals("1261") ||
                    code.equals("1800") ||
                    code.equals("1102") ||
                    code.equals("1103") ||
                    code.equals("1810") ||
                    code.equals("1811") ||
                    code.equals("1600") ||
                    code.equals("4996") ||
                    code.equals("703") ||
                    code.equals("601") ||
                    code.equals("811") ||
                    code.equals("1013") ||
                    code.equals("658") ||
                    code.equals("1105"))
                merchant.add(items.get(i));
        }
        return merchant;
    }

    // ─────────────────────────────────────────────────────────────
    // routeToNextScreen – route based on fingerprint / biometric state
    // ─────────────────────────────────────────────────────────────
    public static void routeToNextScreen(DashboardFragment fragment) {
        // With strong biometrics usable, any of the fingerprint, quick-login or can-show-dialog
        // flags leads to the assistant request. Without them, the fingerprint flag is ignored.
        // Otherwise merchants go to quick-login settings and everyone else to the shortcut screen.
        // For example, fingerprint set, the other two flags false, no usable biometrics and not a
        // merchant leads to the shortcut screen.
        boolean fpSet = Prefs.getBoolean2(fragment.activity, "prefIsFingerprintSet");
        boolean quickLoginSet = Prefs.getBoolean2(fragment.activity, "prefIsLoginPinEnabled");
        boolean showFpDialog = Prefs.getBoolean2(fragment.activity, "prefCanShowFPdialg");
        boolean isMerchant = Prefs.getBoolean2(fragment.activity, "prefIsMerchant");
        // 15 = strong biometric authenticators; 0 means they can be used
        int biometricStatus = BiometricManager
                .from(fragment.activity)
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        if (biometricStatus == BiometricManager.BIOMETRIC_SUCCESS) {
            if (fpSet || quickLoginSet || showFpDialog) {
                if (AppUtils.isOnline(fragment.activity)) {
                    // The overlay is hidden again when the getPersonalAssistant reply arrives.
                    loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(apiCallback,
                            "getPersonalAssistant",
                            "/api/v1.0/users/getPersonalAssistant",
                            0,
                            "GET", "", false);
                } else {
                    fragment.toastHelper.showInfo(fragment.getString(R.string.toast_info_connectivity));
                }
            } else if (isMerchant) {
                Prefs.putBoolean2(fragment.activity, "prefFromDashboard", false);
                fragment.startActivity(new Intent(fragment.activity, QuickLoginSettings.class)
                        .putExtra("fromSettingsFlag", false));
            } else {
                Intent intent = new Intent(fragment.activity, GenerateShortcutActivity.class);
                intent.putExtra("fromDashboardFlag", true);
                // Request code 1508 is handled in onActivityResult, which then opens quick-login
                // settings.
                fragment.startActivityForResult(intent, 1508);
            }
        } else {
            if (quickLoginSet || showFpDialog) {
                if (AppUtils.isOnline(fragment.activity)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    AppController.getInstance().sendSecureRequest(apiCallback,
                            "getPersonalAssistant",
                            "/api/v1.0/users/getPersonalAssistant",
                            0,
                            "GET", "", false);
                } else {
                    fragment.toastHelper.showInfo(fragment.getString(R.string.toast_info_connectivity));
                }
            } else if (isMerchant) {
                Prefs.putBoolean2(fragment.activity, "prefFromDashboard", false);
                fragment.startActivity(new Intent(fragment.activity, QuickLoginSettings.class)
                        .putExtra("fromSettingsFlag", false));
            } else {
                Intent intent = new Intent(fragment.activity, GenerateShortcutActivity.class);
                intent.putExtra("fromDashboardFlag", true);
                fragment.startActivityForResult(intent, 1508);
            }
        }
    }

    // ─────────────────────────────────────────────────────────────
    // setupServicesList – wire RecyclerView adapter
    // ─────────────────────────────────────────────────────────────
    public void setupServicesList() {
        // A new adapter is made on each call over the shared services list, replacing the previous
        // one.
        servicesRecyclerView.setVisibility(View.VISIBLE);
        RecyclerView.Adapter<ServiceAdapter2.ServiceViewHolder>
                adapter = new ServiceAdapter2(services);
        servicesRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // ─────────────────────────────────────────────────────────────
    // onClick – handle balance card taps + coupon delivery
    // ─────────────────────────────────────────────────────────────
    @Override
    public void onClick(View clickedView) {
        // The flag is cleared before the tap is checked, so it reads false even when the tap
        // returns without leaving. A balance card opens its mini statement only with hasService701
        // and passes the account number, available balance and current balance from that
        // currency's map.
        Prefs.putBoolean2(activity, "prefFromDashboard", false);
        Intent intent;

        if (clickedView.getId() == R.id.shekelBalanceCardView) {
            if (HomeActivity.hasService701) {
                intent = new Intent(activity, AccountsMiniStatementActivity.class);
                intent.putExtra("extraPalpayAcct",
                        AppController.shekelBalances.get("accountNumber"));
                intent.putExtra("extraAvaBal",
                        AppController.shekelBalances.get("availableBalance"));
                intent.putExtra("extraCurBal",
                        AppController.shekelBalances.get("currentBalance"));
                intent.putExtra("extraAcctName", getString(R.string.shekel_balance));
            } else {
                return;
            }

        } else if (clickedView.getId() == R.id.dinnarBalanceCardView) {
            if (HomeActivity.hasService701) {
                intent = new Intent(activity, AccountsMiniStatementActivity.class);
                intent.putExtra("extraPalpayAcct",
                        AppController.dinarBalances.get("accountNumber"));
                intent.putExtra("extraAvaBal",
                        AppController.dinarBalances.get("availableBalance"));
                intent.putExtra("extraCurBal",
                        AppController.dinarBalances.get("currentBalance"));
                intent.putExtra("extraAcctName", getString(R.string.dinar_balance));
            } else {
                return;
            }

        } else if (clickedView.getId() == R.id.dollarBalanceCardView) {
            if (HomeActivity.hasService701) {
                intent = new Intent(activity, AccountsMiniStatementActivity.class);
                intent.putExtra("extraPalpayAcct",
                        AppController.dollarBalances.get("accountNumber"));
                intent.putExtra("extraAvaBal",
                        AppController.dollarBalances.get("availableBalance"));
                intent.putExtra("extraCurBal",
                        AppController.dollarBalances.get("currentBalance"));
                intent.putExtra("extraAcctName", getString(R.string.dollar_balance));
            } else {
                return;
            }

        } else {
            // Taps on views other than the coupon text return here. The coupon text passes the
            // stored dates, which are null if no summary has arrived yet.
            if (clickedView.getId() != R.id.txt_coupon_delivery) return;
            HomeActivity.subScreenOpen = true;
            intent = new Intent(activity, MerchantOrdersActivity.class);
            intent.putExtra("fromDate", deliveryFromDate);
            intent.putExtra("toDate", deliveryToDate);
            intent.putExtra("extraTitle", HomeActivity.couponDeliveryServiceName);
        }
        startActivity(intent);
    }
}
