/*
 * Fetches the user's approved payees from the server, lists them, and sends taps to the edit,
 * history and pay screens. onCreate reads the "electricityMetersFlag" extra, sets up the views and
 * the ApiClient, then calls loadApprovedPayees to send the "approvedPayees" request.
 * responseListener parses that reply into approvedPayees, keeps only vendor type "28" entries in
 * meters mode, and builds the list adapter with its click handlers. In meters mode that handler
 * then sends a second "approvedTopupPayees" request, whose reply fills topupPayees through
 * parseTopupPayee. The loading overlay's visibility is shared state: while it is shown, back and
 * Up do nothing.
 */
package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.DefinePayeeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.FilteredPayeesActivity;

import app.base.ScreenGuardActivity;
import app.adapter.ApprovedPayeeAdapter;
import app.adapter.ApprovedTopupAdapter;
import app.auth2.AppUtils;
import app.listeners3.ItemListener;
import app.inputcontent.ActionDispatcher;
import listeners.PayeeClickListener;

import network.ApiClient;

import app.model.ApprovedPayeeItem;
import app.models.TopUpPayee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;

/*
    This class handles approved payee list.
 */
public class ApprovedPayeesActivity extends ScreenGuardActivity {

    /**
     * Parsed approved payees. loadApprovedPayees sets this to a new empty list before each
     * request, and the response handler reassigns it; in meters mode it becomes the filtered list.
     */
    public List<ApprovedPayeeItem> approvedPayees;
    /**
     * Raw list of TopUpPayee objects. Because it is final, each top-up reply clears and refills it
     * instead of replacing it, and the click handler casts what it reads back.
     */
    public final ArrayList topupPayees = new ArrayList();
    public ApprovedPayeeAdapter approvedPayeesAdapter;
    public ApprovedTopupAdapter topupPayeesAdapter;
    /**
     * Set to this in onCreate and used as the Context for intents, adapters and messages inside
     * the anonymous listeners.
     */
    public ApprovedPayeesActivity activityContext;
    /**
     * Shown by loadApprovedPayees while a request is in flight; its visibility also decides
     * whether back and Up are allowed.
     */
    public FrameLayout loadingLayout;
    /**
     * Passed as the flags argument to both sendSecureRequest calls.
     */
    public final static int FLAG_NONE = 0;
    /**
     * Read from the "electricityMetersFlag" extra; nearly every branch uses it to choose between
     * meter top-up mode and bill payment mode.
     */
    public boolean isElectricityMeters;
    public long lastRequestTime = 0;
    /**
     * Position of the last tapped top-up payee, set in that list's click handler.
     */
    public int selectedIndex;
    public TextView noApprovedPayeeText;
    public RelativeLayout topUpMetersLayout, approvedPayeeLayout;

    public ApiClient apiClient;
    public RecyclerView approvedPayeesRecycler, topupPayeesRecycler;

    /*
    Handles all the responses coming from the webservices
 */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        // Dispatches on apiKey. An "approvedPayees" reply, success or failure, ends by either
        // sending the top-up request (meters mode) or hiding the overlay. An "approvedTopupPayees"
        // reply hides the overlay. Any other key is ignored.
        @Override
        public final void onResponse(String apiKey, String response, String errorMessage, boolean success) {
            if ("approvedPayees".equals(apiKey)) {
                // Only a successful, non-null reply is parsed. Building a new list here means a
                // reload never keeps earlier entries.
                if (success && response != null) {
                    approvedPayees = new ArrayList<>();
                    try {
                        // Each element must carry all eight string keys, because getString throws
                        // on a missing key. The catch then keeps the items parsed before the bad
                        // element and drops the rest: a three-element array whose second element
                        // lacks "field" yields a one-item list.
                        JSONArray payeesList = new JSONArray(response);
                        for (int i = 0; i < payeesList.length(); i++) {
                            ApprovedPayeeItem item = new ApprovedPayeeItem();
                            item.nickName = payeesList.getJSONObject(i).getString("nickName");
                            item.vendorUrl = payeesList.getJSONObject(i).getString("vendorUrl");
                            item.vendorId = payeesList.getJSONObject(i).getString("vendorId");
                            item.currency = payeesList.getJSONObject(i).getString("currency");
                            item.id = payeesList.getJSONObject(i).getString("id");
                            item.field = payeesList.getJSONObject(i).getString("field");
                            item.vendorName = payeesList.getJSONObject(i).getString("vendorName");
                            item.vendorType = payeesList.getJSONObject(i).getString("vendorType");
                            approvedPayees.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // In meters mode only entries whose vendorType string equals "28" survive;
                    // types "28", "5", "28" leave two items. vendorType is never null here because
                    // getString does not return null.
                    List<ApprovedPayeeItem> electricityMetersList = new ArrayList<>();
                    if (isElectricityMeters) {
                        for (int i = 0; i < approvedPayees.size(); i++) {
                            if(approvedPayees.get(i).vendorType.equals("28")){
                                electricityMetersList.add(approvedPayees.get(i));
                            }
                        }
                        approvedPayees = electricityMetersList;
                    }
                    // With nothing left, bill mode shows a message, while meters mode hides the
                    // whole approved payee section and leaves room for the top-up section from the
                    // follow-up request. Both modes show the empty text.
                    if (approvedPayees.isEmpty()) {
                        if (!isElectricityMeters) {
                            AppUtils.showMessage(activityContext, getString(R.string.no_approved_payee), isElectricityMeters);
                        } else {
                            approvedPayeeLayout.setVisibility(View.GONE);
                        }
                        noApprovedPayeeText.setVisibility(View.VISIBLE);
                    } else {
                        noApprovedPayeeText.setVisibility(View.GONE);
                        // The adapter gets the same list object the handlers read from, so a row
                        // position maps directly to approvedPayees.get(position).
                        approvedPayeesAdapter = new ApprovedPayeeAdapter(activityContext, approvedPayees);
                        // A tap on a payee row starts its bill payment.
                        approvedPayeesAdapter.callback = new ActionDispatcher(9, ApprovedPayeesActivity.this);
                        approvedPayeesRecycler.setAdapter(approvedPayeesAdapter);
                        approvedPayeesRecycler.setVisibility(View.VISIBLE);
                        // A new adapter and listener are built on every successful non-empty
                        // reply, so a refresh replaces both.
                        approvedPayeesAdapter.onItemClickListener = new PayeeClickListener() {
                            @Override
                            public void onEditButtonClick(int position) {
                                Intent intent;
                                if (isElectricityMeters) {
                                    String context = getString(R.string.edit_payee);
                                    intent = new Intent(activityContext, EditPayeeActivity.class);
                                    intent.putExtra("selectedPosition", position);
                                    intent.putExtra("payeesList", (Serializable) approvedPayees);
                                    intent.putExtra("contextTitle", context);
                                    intent.putExtra("extraTitle", getString(R.string.edit_payee));
                                } else {
                                    String urlPath = approvedPayees.get(position).vendorUrl;
                                    // The token is the text after the last slash of vendorUrl:
                                    // ".../payees/abc123" gives "abc123". A URL without a slash
                                    // gives the whole string, since lastIndexOf returns -1 and the
                                    // substring starts at 0.
                                    String FlinksToken = urlPath.substring(urlPath.lastIndexOf("/") + 1);
                                    String LabelName = approvedPayees.get(position).vendorName;
                                    String ApprovedPayeeID = approvedPayees.get(position).id;
                                    String VendorID = approvedPayees.get(position).vendorId;
                                    String nickName = approvedPayees.get(position).nickName;
                                    String accountNumber = approvedPayees.get(position).field;
                                    String context = getString(R.string.edit_payee);
                                    String url = approvedPayees.get(position).vendorUrl;
                                    intent = new Intent(activityContext, EditAPayeeHistory.class);
                                    intent.putExtra("FlinksToken", FlinksToken);
                                    intent.putExtra("Label", LabelName);
                                    intent.putExtra("nickName", nickName);
                                    intent.putExtra("approvedPayeeID", ApprovedPayeeID);
                                    intent.putExtra("vendorId", VendorID);
                                    intent.putExtra("accountNumber", accountNumber);
                                    intent.putExtra("contextTitle", context);
                                    intent.putExtra("url", url);
                                    intent.putExtra("extraTitle", getString(R.string.edit_payee));
                                    // Only payees whose vendorId equals
                                    // Constants.OTHER_BANK_PAYEE_ID get the extra link extras
                                    // below.
                                    if (VendorID.equals(Constants.OTHER_BANK_PAYEE_ID)) {
                                        // The URL gets "/details" appended, all whitespace
                                        // removed, then "?version=2" added; "a b/x" becomes
                                        // "ab/x/details?version=2".
                                        String linkUrl = approvedPayees.get(position).vendorUrl + "/" + "details";
                                        linkUrl = linkUrl.replaceAll("\\s", "") + "?version=2";
                                        intent.putExtra("linkURL", linkUrl);
                                        intent.putExtra("BankListId", 2);
                                        String jsonData = getString(R.string.other_bank_list);
                                        String str = "";
                                        int n = 0;
                                        try {
                                            // The string resource must be a JSON object with an
                                            // "other" array whose entries have "institution". If
                                            // parsing fails, "linkURL" and "BankListId" are still
                                            // set, "resultURL" is left out, and the edit screen
                                            // still opens.
                                            JSONObject basejsonObject = new JSONObject(jsonData);
                                            JSONArray jsonArray = basejsonObject.getJSONArray("other");
                                            for (n = 0; n < jsonArray.length(); n++) {
                                                JSONObject jObj = jsonArray.getJSONObject(n);
                                                str = jObj.getString("institution");
                                                // This is the default template, with %26 separators
                                                // and {0}/{1} placeholders. An entry whose
                                                // institution matches the Constants value, treated
                                                // as a regex by matches, uses its own
                                                // "encodedInstitution" and "encodedDetail" instead.
                                                String encodeDetail = "InputRequest%26username=" + "{0}" + "%26password=" + "{1}";
                                                if (str.matches(Constants.RBC_ROYAL_BANK)) {
                                                    str = jObj.getString("encodedInstitution");
                                                    encodeDetail = jObj.getString("encodedDetail");
                                                }
                                                // The placeholders are filled with fixed tokens;
                                                // then every %26 in the built call becomes "&". The
                                                // default template ends up as
                                                // "InputRequest&username=ul&password=ps".
                                                encodeDetail = encodeDetail.replace("{0}", "ul");
                                                encodeDetail = encodeDetail.replace("{1}", "ps");
                                                // Builds a javascript: URL that calls Login with the
                                                // institution in single quotes and the detail
                                                // string, unquoted, as the second argument.
                                                String resultLink = "javascript:Login('" + str + "'," + encodeDetail + ");";
                                                resultLink = resultLink.replace("%26", "&");
                                                intent.putExtra("resultURL", resultLink);
                                                // Only the first array entry is used; the loop
                                                // stops here and startActivity below opens the
                                                // edit screen.
                                                break;
                                            }
                                            //the break above ends the loop after the first entry.
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Reached in both modes, including after a JSON failure in the
                                // other-bank branch.
                                startActivity(intent);
                            }

                            @Override
                            public void onHistoryButtonClick(int position) {
                                Intent intent;
                                String context = "";
                                if (isElectricityMeters) {
                                    context = getString(R.string.topup_history);
                                    intent = new Intent(activityContext, HistoryActivity.class);
                                    String vendorUrl = approvedPayees.get(position).vendorUrl;
                                    String vendorName = approvedPayees.get(position).vendorName;
                                    intent.putExtra("vendorUrl", vendorUrl);
                                    intent.putExtra("title", context);
                                    intent.putExtra("vendorName", vendorName);
                                    intent.putExtra("extraTitle", context);
                                } else {
                                    context = getString(R.string.bill_pay_history);
                                    intent = new Intent(activityContext, PaymentHistoryActivity.class);
                                    String urlPath = approvedPayees.get(position).vendorUrl;
                                    String FlinksToken = urlPath.substring(urlPath.lastIndexOf("/") + 1);
                                    String VendorName = approvedPayees.get(position).vendorName;
                                    intent.putExtra("FlinksToken", FlinksToken);
                                    intent.putExtra("Label", VendorName);
                                    intent.putExtra("extraTitle", getString(R.string.bill_pay_history));
                                }
                                // Set for both branches, after context has been chosen by mode.
                                intent.putExtra("contextTitle", context);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            }

                            @Override
                            public void onPayButtonClick(int position) {
                                Intent intent;
                                if (isElectricityMeters) {
                                    intent = new Intent(activityContext, TopupMetersActivity.class);
                                    intent.putExtra("isApprovedPayee", true);
                                    // The Serializable cast holds because every assignment to
                                    // approvedPayees in this class is an ArrayList.
                                    intent.putExtra("payeesList", (Serializable) approvedPayees);
                                    intent.putExtra("selectedIndex", position);
                                    intent.putExtra("extraTitle", getString(R.string.pay));
                                } else {
                                    intent = new Intent(activityContext, OneHopInitiateBillPaymentActivity.class);
                                    String context = getString(R.string.bill_pay);
                                    String vendorType = "1hopBP";
                                    String urlPath = approvedPayees.get(position).vendorUrl;
                                    String FlinksToken = urlPath.substring(urlPath.lastIndexOf("/") + 1);
                                    String VendorName = approvedPayees.get(position).vendorName;
                                    String VendorleID = approvedPayees.get(position).vendorId;
                                    String accountNumber = approvedPayees.get(position).field;
                                    intent.putExtra("type", vendorType);
                                    intent.putExtra("FlinksToken", FlinksToken);
                                    intent.putExtra("Label", VendorName);
                                    intent.putExtra("VendorID", VendorleID);
                                    intent.putExtra("accountNumber", accountNumber);
                                    intent.putExtra("contextTitle", context);
                                    intent.putExtra("extraTitle", getString(R.string.bill_pay));
                                }
                                startActivity(intent);
                            }
                        };
                    }
                } else {
                    // On a failed or null reply, meters mode just hides the approved section; bill
                    // mode shows the empty text and a message.
                    if (isElectricityMeters) {
                        approvedPayeeLayout.setVisibility(View.GONE);
                    } else {
                        noApprovedPayeeText.setVisibility(View.VISIBLE);
                        AppUtils.showMessage(activityContext, getString(R.string.no_approved_payee), isElectricityMeters);
                    }
                }
                // Runs after both success and failure. Meters mode leaves the overlay visible and
                // sends the top-up request, so its reply is what hides the overlay; bill mode
                // hides it here.
                if (isElectricityMeters) {
                    AppController.getInstance().sendSecureRequest(apiClient, "approvedTopupPayees",
                            "/api/v1.0/users/approvedTopupPayees", FLAG_NONE, "GET", "", false);
                }else{
                    loadingLayout.setVisibility(View.GONE);
                }
            }else if (apiKey.equals("approvedTopupPayees")) {
                // The overlay is hidden first, whatever the outcome.
                loadingLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(response) && success) {
                    /* Drop payees from an earlier load before refilling. */
                    topupPayees.clear();
                    try {
                        JSONArray responseArray = new JSONArray(response);
                        for (int i = 0; i < responseArray.length(); i++) {
                            // Only elements whose numeric "vendorType" is 28 are kept. A missing
                            // or non-numeric vendorType throws, and the catch keeps the payees
                            // added so far.
                            JSONObject vendorData = responseArray.optJSONObject(i);
                            if(vendorData.getInt("vendorType") == Integer.parseInt("28")) { topupPayees.add(parseTopupPayee(vendorData));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The section is hidden when no payee qualifies; otherwise a fresh adapter
                    // replaces any earlier one.
                    if (topupPayees.isEmpty()) {
                        topUpMetersLayout.setVisibility(View.GONE);
                    } else {
                        topUpMetersLayout.setVisibility(View.VISIBLE);

                        topupPayeesAdapter = new ApprovedTopupAdapter(topupPayees, ApprovedPayeesActivity.this, isElectricityMeters);
                        topupPayeesRecycler.setAdapter(topupPayeesAdapter);
                        /* Animation set for the list. */
                        topupPayeesRecycler.setItemAnimator(new DefaultItemAnimator());
                        topupPayeesAdapter.callback = new ApprovedTopupAdapter.ApprovedTopupCallback() {
                            @Override
                            public void onItemClick(int position) {
                                // The cast is needed because topupPayees is a raw list. The chosen
                                // payee travels to TopupMetersActivity as the "payeeDetails"
                                // extra.
                                selectedIndex = position;
                                TopUpPayee payee = (TopUpPayee) topupPayees.get(position);
                                Intent intent = new Intent(ApprovedPayeesActivity.this, TopupMetersActivity.class);
                                intent.putExtra("isTopUpPayee", true);
                                intent.putExtra("payeeDetails", payee);
                                intent.putExtra("extraTitle", getString(R.string.pay));
                                startActivity(intent);
                            }
                        };
                    }
                    // The message shows only when both lists are empty. approvedPayees is not null
                    // here, because loadApprovedPayees assigns it before sending the request that
                    // leads to this reply.
                    if (topupPayees.isEmpty() && approvedPayees.isEmpty()) {
                        noApprovedPayeeText.setVisibility(View.VISIBLE);
                        AppUtils.showMessage(activityContext, getString(R.string.no_approved_payee), isElectricityMeters);
                    }
                } else {
                    // If the top-up request fails, its section is hidden and the empty text shown.
                    topUpMetersLayout.setVisibility(View.GONE);
                    noApprovedPayeeText.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Order matters: loadingLayout, apiClient, the mode flag and the views must all be set
        // before loadApprovedPayees, which shows the overlay and whose reply handler reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approved_payees);
        Toolbar myChildToolbar =
            findViewById(R.id.my_toolbar);
        w(myChildToolbar);
        if (v() != null) {
            v().t("");
            // Enable the Up button
            v().n(true);
            v().q(true);
        }
        loadingLayout = findViewById(R.id.layoutLoading);
        activityContext = this;
        // The client delivers every reply for this screen to responseListener.
        apiClient = new ApiClient(responseListener);
        isElectricityMeters = getIntent().getBooleanExtra("electricityMetersFlag", false);
        topUpMetersLayout = findViewById(R.id.topUpMetersLayout);
        approvedPayeeLayout = findViewById(R.id.approvedPayeeLayout);
        TextView approvedPayee = findViewById(R.id.service_name);
        TextView approvedPayee1 = findViewById(R.id.service_name1);
        noApprovedPayeeText = findViewById(R.id.txtNoApprovedPayee);
        approvedPayeesRecycler = findViewById(R.id.approvedPayeesRecyclerView);
        // Both lists get vertical layout managers here; their adapters are attached later in the
        // reply handler.
        approvedPayeesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        topupPayeesRecycler = findViewById(R.id.recycleApprovedPayee);
        topupPayeesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Meters mode titles the second header with the caller's "extraTitle" extra; bill mode
        // puts the fixed approved payee string in the first header.
        if(isElectricityMeters){
            approvedPayee1.setText(getIntent().getStringExtra("extraTitle"));
        } else {
            approvedPayee.setText(getString(R.string.approved_payee));
        }
        loadApprovedPayees();
    }

    /**
     * Fills a TopUpPayee from one vendor object. If a JSONException occurs, the partly filled
     * object is still returned, with the fields after the failing key left at their defaults.
     */
    public final TopUpPayee parseTopupPayee(JSONObject vendorData) {
        /* Creates a TopUpPayee from the vendor JSON object. */
        TopUpPayee payeeDetails = new TopUpPayee(Parcel.obtain());
        try {
            payeeDetails.id = vendorData.getInt("id");
            payeeDetails.vendorName = vendorData.getString("vendorName");
            payeeDetails.vendorUrl = vendorData.getString("vendorUrl");
            payeeDetails.currency = vendorData.getString("currency");
            payeeDetails.fieldLabel = vendorData.getString("fieldLabel");
            payeeDetails.field = vendorData.getString("field");
            payeeDetails.nickName = vendorData.getString("nickName");
            // isNull is true for both null and absent keys, so those give -1;
            // {"minValue":null,"maxValue":50} yields -1 and 50. A present non-numeric value throws
            // instead.
            payeeDetails.minValue = vendorData.isNull("minValue") ? -1 : vendorData.getInt("minValue");
            payeeDetails.maxValue = vendorData.isNull("maxValue") ? -1 : vendorData.getInt("maxValue");
            // Each list is set only when its key is present and not null; otherwise the field
            // keeps its default.
            if (!vendorData.isNull("allowedAmounts")) {
                JSONArray list = vendorData.getJSONArray("allowedAmounts");
                ArrayList<Integer> allowedAmountsList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    allowedAmountsList.add(list.getInt(i));
                }
                payeeDetails.allowedAmounts = allowedAmountsList;
            }
            // preferredValues is read as integers like allowedAmounts, and customerMessages as
            // strings; a wrong element type throws and stops parsing there.
            if (!vendorData.isNull("preferredValues")) {
                JSONArray list = vendorData.getJSONArray("preferredValues");
                ArrayList<Integer> allowedAmountsList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    allowedAmountsList.add(list.getInt(i));
                }
                payeeDetails.preferredValues = allowedAmountsList;
            }
            if (!vendorData.isNull("customerMessages")) {
                JSONArray list = vendorData.getJSONArray("customerMessages");
                ArrayList<String> allowedAmountsList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    allowedAmountsList.add(list.getString(i));
                }
                payeeDetails.customerMessages = allowedAmountsList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payeeDetails;
    }

    @Override
    public final void onBackPressed() {
        // If loading screen visible don't go back.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            // Runs only when the overlay is hidden, so back does nothing mid-request.
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Its items are handled in onOptionsItemSelected: Up, refresh and add payee.
        menuInflater.inflate(R.menu.bills_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen only when not loading; while loading it falls through to super.
        if (item.getItemId() == android.R.id.home) {
            // If loading screen visible don't go back.
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                finish();
                return true;
            }
        } else if (item.getItemId() == R.id.menu_refresh) {
            /* Reload the approved payees. */
            loadApprovedPayees();
        } else if (item.getItemId() == R.id.menu_add_payee) {
            // Meters mode opens FilteredPayeesActivity and passes the meters flag on; bill mode
            // opens DefinePayeeActivity.
            Intent intent;
            if (isElectricityMeters) {
                intent = new Intent(ApprovedPayeesActivity.this, FilteredPayeesActivity.class);
                intent.putExtra("extraTitle", getString(R.string.define_a_payee));
                intent.putExtra("electricityMetersFlag", true);
            } else {
                intent = new Intent(activityContext, DefinePayeeActivity.class);
                intent.putExtra("extraTitle", getString(R.string.define_a_payee));
            }
            // If the target is already in the back stack, the activities above it are finished and
            // it is brought forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Every item except a handled Up also reaches super, including refresh and add payee.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Also runs right after onCreate, before any reply arrives. At that point the adapter is
        // null and approvedPayees is the empty list from loadApprovedPayees, so the empty text
        // shows until the reply comes.
        super.onResume();
        if (approvedPayeesAdapter != null) {
            // Once an adapter exists, its rows are redrawn and the empty text hidden.
            approvedPayeesAdapter.notifyDataSetChanged();
            noApprovedPayeeText.setVisibility(View.GONE);
        } else if (approvedPayees.isEmpty()){
            noApprovedPayeeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets approvedPayees, shows the overlay and sends the GET; the reply arrives in
     * responseListener under "approvedPayees". A refresh repeats the whole chain, including the
     * top-up request in meters mode.
     */
    public final void loadApprovedPayees() {
        /* Clear old values, if any. */
        approvedPayees = new ArrayList<ApprovedPayeeItem>();
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(apiClient, "approvedPayees",
                "/api/v1.0/users/approvedUtilityPayees", FLAG_NONE, "GET", "", false);
    }
}
