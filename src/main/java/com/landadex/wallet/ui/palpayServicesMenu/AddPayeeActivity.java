/*
 * Builds an add-payee form for one vendor passed in the launching intent, then adds extra input
 * fields fetched from the server. onCreate reads the vendor, fills the fixed labels, picks the
 * source account by currency and sends a GET for vendor info. The response callback parses the
 * first agreement's variables into the variables list and creates one EditText per variable inside
 * fieldsLayout. The loading overlay is shown just before the request and hidden when any response
 * arrives. Clicks on the add button go to a separate handler object built with this activity.
 */
package com.landadex.wallet.ui.palpayServicesMenu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.ExtraClickHandler;
import app.base.ScreenGuardActivity;
import app.auth2.Prefs;
import ui.widget.MessageHelper;
import app.model.MerchantVendorItem;
import model.VendorVariable;
import network.ApiClient;

/*
 * Adds a new payee by filling in a dynamic form based on vendor-specific fields.
 */
public class AddPayeeActivity extends ScreenGuardActivity {

    /**
     * Created in onCreate with responseListener, so every request sent through it reports back to
     * that callback.
     */
    public ApiClient apiClient;

    /**
     * Set to this in onCreate and used as the Context for views built inside the anonymous
     * callback, where this would refer to the callback object.
     */
    public AddPayeeActivity activityContext;

    /**
     * Vendor-specific input variables parsed from the vendor info response.
     */
    public final ArrayList variables = new ArrayList<>();

    /**
     * Starts empty and is replaced in onCreate by the "accountNumber" entry of the balances map
     * that the vendor currency selects.
     */
    public String accountNumber = "";

    /**
     * Container for the dynamically created input fields.
     */
    public LinearLayout fieldsLayout;

    /**
     * Read from the "extraVendorDetails" parcelable extra, and onCreate dereferences it right
     * away, so the launching intent must carry it.
     */
    public MerchantVendorItem vendorDetails;

    /**
     * Filled once in onCreate from vendorDetails and the chosen currency.
     */
    public TextView vendorNameText, paymentNameText, currencyText, fromAccountText;

    /**
     * Fixed fields from the layout; customerIdField is revealed only when the vendor's
     * requireCustomerId equals 1.
     */
    public EditTextRegular primaryField, nickNameField, customerIdField;

    /**
     * Input fields created for the vendor variables.
     */
    public List<EditText> dynamicFields = new ArrayList<>();

    public long lastTime = 0;

    /**
     * Uses MessageHelper for user-facing message display.
     */
    public MessageHelper toaster;

    /**
     * Customer ID validation status
     */
    public boolean requiresAuthValidation = false;

    /**
     * Static and assigned in onCreate, so it refers to the overlay of the most recently created
     * instance; vendorInfoApi shows it and the callback hides it.
     */
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;

    /**
     * Handles the vendor info API response.
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String UUID, String jsonResponse, String errMsg, boolean isJsonResponse) {
            // Hidden before the tag check, so every response, including an error, removes the
            // overlay.
            loadingLayout.setVisibility(View.GONE);

            // Vendor Information
            if (UUID.equals("vendorInfoApi")) {
                // A non-JSON or null body skips parsing, and errMsg is shown through toaster
                // instead.
                if (isJsonResponse && jsonResponse != null) {
                    try {
                        JSONObject obj = new JSONObject(jsonResponse);
                        if (obj.has("agreements")) {

                            //dynamically add EditTexts if data exists
                            JSONArray variablesArray = obj.getJSONArray("agreements");
                            // Only the first agreement is read; an empty array or a missing key
                            // throws JSONException, which the catch below logs, so no fields are
                            // built.
                            requiresAuthValidation = variablesArray.getJSONObject(0).getBoolean("requireAuthCustomerValidation");
                            // The same variable now points at that agreement's variables array.
                            variablesArray = variablesArray.getJSONObject(0).getJSONArray("variables");

                            if (variablesArray.length() > 0) {
                                // Each entry must carry all seven keys with the right types; one
                                // bad entry throws, keeping the entries parsed so far in variables
                                // but skipping the field creation below.
                                for (int i = 0; i < variablesArray.length(); i++) {
                                    VendorVariable varArray = new VendorVariable();
                                    varArray.label = variablesArray.getJSONObject(i).getString("label");
                                    varArray.maxLen = variablesArray.getJSONObject(i).getInt("maxLen");
                                    varArray.minLen = variablesArray.getJSONObject(i).getInt("minLen");
                                    varArray.varName = variablesArray.getJSONObject(i).getString("varName");
                                    varArray.withPayment = variablesArray.getJSONObject(i).getBoolean("withPayment");
                                    varArray.withQuery = variablesArray.getJSONObject(i).getBoolean("withQuery");
                                    varArray.withValidate = variablesArray.getJSONObject(i).getBoolean("withValidate");

                                    variables.add(varArray);
                                }
                            }
                        }

                        // Runs whether or not "agreements" was present; with nothing parsed,
                        // fieldsLayout keeps the visibility set in the layout.
                        if (variables.size() > 0) {
                            // Rebuilt so its indexes match those of variables: field i holds the
                            // value for variable i.
                            dynamicFields = new ArrayList<>();
                            fieldsLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < variables.size(); i++) {
                                // activityContext is needed here because this refers to the
                                // callback.
                                EditTextRegular editText = new EditTextRegular(activityContext);
                                // Each field is full width and dp_50 tall, with dp_20 side margins
                                // and a dp_5 gap above it.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        getResources().getDimensionPixelOffset(R.dimen.dp_50)
                                );
                                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_20);
                                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_20);
                                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_0);
                                params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_5);
                                editText.setLayoutParams(params);
                                // The variable's label becomes the hint; the raw list needs the
                                // cast to VendorVariable.
                                editText.setHint(((VendorVariable) variables.get(i)).label);
                                // CENTER keeps the text vertically centred in the fixed height,
                                // while the start alignment on the next line keeps it at the
                                // leading edge, so it follows right-to-left layouts.
                                editText.setGravity(Gravity.CENTER);
                                editText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                                editText.setBackground(androidx.core.content.ContextCompat.getDrawable(activityContext, R.drawable.white_rectangle));
                                editText.setPadding(
                                        getResources().getDimensionPixelOffset(R.dimen.dp_20),
                                        getResources().getDimensionPixelOffset(R.dimen.dp_0),
                                        getResources().getDimensionPixelOffset(R.dimen.dp_20),
                                        getResources().getDimensionPixelOffset(R.dimen.dp_0));
                                editText.setHintTextColor(androidx.core.content.ContextCompat.getColor(activityContext, R.color.grey));
                                editText.setTextColor(androidx.core.content.ContextCompat.getColor(activityContext, R.color.black));
                                // SP units make the size follow the user's font scale.
                                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

                                // Added to the list and the layout in the same order, so on-screen
                                // order matches variables.
                                dynamicFields.add(editText);
                                fieldsLayout.addView(editText);
                            }
                        }

                    } catch (JSONException e) {
                        // Parse errors are only logged; the user sees no message, and the overlay
                        // is already hidden.
                        e.printStackTrace();
                    }
                } else {
                    toaster.showError(errMsg);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payee);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        // getParcelableExtra returns null when the extra is absent, and vendorDetails.name below
        // would then throw.
        vendorDetails = getIntent().getParcelableExtra("extraVendorDetails");

        //WebServices Requests Handler
        apiClient = new ApiClient(responseListener);

        // Assigned before vendorInfoApi runs at the end of onCreate, so the callback sees it set.
        activityContext = this;
        toaster = new MessageHelper(this);

        //Loading Spinner
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);

        fieldsLayout = (LinearLayout) findViewById(R.id.fieldsLayout);
        vendorNameText = findViewById(R.id.txtVendorName);
        paymentNameText = findViewById(R.id.txtPaymentName);
        currencyText = findViewById(R.id.txtPayeeCurrency);
        fromAccountText = findViewById(R.id.txtPayeeFromAccount);
        primaryField = findViewById(R.id.etxtPayeePrimary);
        nickNameField = findViewById(R.id.etxtPayeeNickName);
        customerIdField = findViewById(R.id.etxtCustomerId);

        Button addPayeeButton = findViewById(R.id.btnPayeeAdd);
        // The label is the "extraTitle" preference that the vendor list screens store before this
        // one opens.
        addPayeeButton.setText(Prefs.getString2(activityContext, "extraTitle"));
        // Click handling lives in a separate handler object built with this activity.
        addPayeeButton.setOnClickListener(new ExtraClickHandler(16, this));

        vendorNameText.setText(vendorDetails.name);

        // The payment label keeps its layout text when the vendor gives no payment type name.
        if (!TextUtils.isEmpty(vendorDetails.paymentTypeName))
            paymentNameText.setText(vendorDetails.paymentTypeName);

        // Only the value 1 reveals the field; any other value leaves its layout visibility.
        if(vendorDetails.requireCustomerId == 1)
            customerIdField.setVisibility(View.VISIBLE);

        primaryField.setHint(vendorDetails.fieldLabel);

        // Maps four known codes to localized account names and shows any other code as is: "JOD"
        // gives the dinar account string, while "GBP" is shown as "GBP". A null currency throws
        // here.
        currencyText.setText(getString(R.string.currency) + " : " + (vendorDetails.currency.equals("USD") ? getString(R.string.dollar_account) : vendorDetails.currency.equals("EURO") ? getString(R.string.euro_account) : vendorDetails.currency.equals("JOD") ? getString(R.string.dinnar_account) : vendorDetails.currency.equals("ILS") ? getString(R.string.shekel_account) : vendorDetails.currency));

        // Only USD and JOD have their own branch; every other currency, including "EURO", takes
        // the shekel balance and its account number.
        switch (vendorDetails.currency) {
            case "USD":
                fromAccountText.setText(getString(R.string.from) + " : " + getString(R.string.dollar_balance));
                accountNumber = AppController.dollarBalances.get("accountNumber");
                break;

            case "JOD":
                fromAccountText.setText(getString(R.string.from) + " : " + getString(R.string.dinar_balance));
                accountNumber = AppController.dinarBalances.get("accountNumber");
                break;

            default:
                fromAccountText.setText(getString(R.string.from) + " : " + getString(R.string.shekel_balance));
                accountNumber = AppController.shekelBalances.get("accountNumber");
                break;
        }
        //call vendor info API
        vendorInfoApi(vendorDetails.paymentType != 2 ? 3 : 1, vendorDetails.id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void vendorInfoApi(int serviceId, int vendorsId) {
        // Shown here and hidden by the callback on any response for this client.
        loadingLayout.setVisibility(View.VISIBLE);

        // For vendor id 42 and service 3, the path ends in vendorInfo?id=42&service=3.
        String link = "/api/v1.0/prepaid/vendorInfo?id=" + vendorsId + "&service=" + serviceId;

        // "vendorInfoApi" is the tag the callback matches, and the reply reaches responseListener
        // through apiClient.
        AppController.getInstance().sendSecureRequest(apiClient,"vendorInfoApi", link, 0, "GET", "", false);
    }
}
