/*
 * Lets the user top up a wallet account through an external card payment page. Tapping the account
 * row fetches the account list over the network the first time, then shows a picker dialog. The
 * proceed button checks that an account and an amount are set and posts them to the
 * pre-add-balance endpoint. Both requests share one ApiClient whose callback branches on the
 * request tag. A successful pre-check stores the gateway fields on this fragment, and
 * openPaymentPage hands them to a browser as a self-submitting form script.
 */
package app.auth;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.AccountDetailsAdapter;
import network.ApiClient;
import core.PrefCrypto;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import ui.widget.MessageHelper;
import app.ui.handlers.ExtendedDialogDismissListener;
import app.ui.handlers.SelectionItemClickListener;

public class AddBalanceFragment extends Fragment {

    public static final int NONE = 0;
    /**
     * Must be true before the proceed button sends anything. It starts false, so a fresh screen
     * always asks for an account first.
     */
    public boolean accountSelected = false;
    public View rootView;
    public FrameLayout loadingLayout;
    /**
     * Sent as the "account" value of the pre-check request body.
     */
    public String selectedAccountNum = "";


    public FragmentActivity activity;

    public EditTextRegular amountField, currencyAmountField;
    public MessageHelper notifier;
    public ApiClient requester;
    public TextView accountNameText, balanceText;
    public AlertDialog accountDialog;
    public AccountDetailsAdapter accountAdapter;
    /**
     * Replaced by a new copy of AppController.accountList each time the picker opens, so the
     * dialog lists the shared accounts as they stand at that moment.
     */
    public ArrayList accounts = new ArrayList<>();
    public Map<String, String> params = new HashMap<>();
    /**
     * These gateway form values are filled from the checkAddBalanceInfo response. openPaymentPage
     * reads them, so it must only run after that response has been parsed.
     */
    public String version;
    public String merId;
    public String acqId;
    public String purchaseAmount;
    public String purchaseCurrency = "";
    public String currencyExponent;
    public String orderId;
    public String captureFlag;
    public String signature;
    public String signatureMethod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_wallet_balance, container, false);
        activity = getActivity();
        notifier = new MessageHelper(activity);
        // responseListener is an instance field initialiser, so it has already been assigned
        // before this runs and the client never gets a null callback.
        requester = new ApiClient(responseListener);
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.layoutLoading);

        Button refillButton = (Button) rootView.findViewById(R.id.btn_proceed);
        LinearLayout accountLayout = (LinearLayout) rootView.findViewById(R.id.account_layout);
        amountField = (EditTextRegular) rootView.findViewById(R.id.etxt_amount);
        accountNameText = (TextView) rootView.findViewById(R.id.txt_acct);
        balanceText = (TextView) rootView.findViewById(R.id.txt_acct_balance);
        currencyAmountField = (EditTextRegular) rootView.findViewById(R.id.etxt_amount_currency);
        TextView serviceNameView = (TextView) rootView.findViewById(R.id.service_name);

        // Arguments are optional. Without them the service name view keeps its layout text.
        Bundle args = getArguments();
        if (args != null) {
            serviceNameView.setText(args.getString("serviceName"));
        }

        refillButton.setOnClickListener(clickListener);
        accountLayout.setOnClickListener(clickListener);
        // Only the currency amount field resizes its font while typing. The text that is sent
        // comes from amountField.
        currencyAmountField.addTextChangedListener(new AmountWatcher(this));

        return rootView;
    }

    /**
     * Shared by both clickable controls, so a tap on one also blocks a quick tap on the other.
     */
    public long lastClickTime = 0;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps within 1000 ms of the last accepted tap are dropped; for example, a second tap
            // 400 ms later does nothing. The time is only recorded inside a matching case, so
            // clicks on any other view never restart the window.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_proceed:
                    lastClickTime = SystemClock.elapsedRealtime();
                    boolean validated = false;
                    // Validation below checks only that the text is not empty. The string is sent
                    // exactly as getTextConvert returns it, with no numeric parsing.
                    String amountString = amountField.getTextConvert().toString();

                    if (!accountSelected) {
                        notifier.showError(getString(R.string.toast_error_select_account));
                    } else if (TextUtils.isEmpty(amountString)) {
                        notifier.showError(getString(R.string.enter_amount));
                    } else {
                        validated = true;
                    }

                    if (validated) {
                        // Builds a body such as {"account":"<selectedAccountNum>","amount":"50"}
                        // for an amount of 50.
                        StringWriter swriter = new StringWriter();
                        try {
                            JsonWriter jsonWriter = new JsonWriter(swriter);
                            jsonWriter.beginObject();
                            jsonWriter.name("account").value(selectedAccountNum);
                            jsonWriter.name("amount").value(amountString);
                            jsonWriter.endObject();
                            jsonWriter.close();

                            // The overlay is hidden again at the start of every response callback,
                            // whatever the tag or status.
                            loadingLayout.setVisibility(View.VISIBLE);
                            // The tag "checkAddBalanceInfo" is the key responseListener switches
                            // on to parse the gateway fields.
                            AppController.getInstance().sendSecureRequest(requester, "checkAddBalanceInfo", "/api/v1.0/palpayaccount/preAddBalance", 1, "POST", swriter.toString().trim(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                case R.id.account_layout:
                    lastClickTime = SystemClock.elapsedRealtime();
                    // A non-null adapter means the accounts were loaded at least once, so the
                    // picker opens at once from the cached list without a new request.
                    if (accountAdapter != null) {
                        showAccountPicker(AddBalanceFragment.this);
                    } else {
                        boolean isConnected = AppUtils.isNetworkAvailable(activity);
                        if (isConnected) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            // The reply comes back under the accounts tag in responseListener,
                            // which loads the balances and then opens the picker.
                            AppController.getInstance().fetchPalPayAccounts(requester);
                        } else {
                            notifier.showInfo(getString(R.string.toast_info_connectivity));
                        }
                    }
                    break;

            }

        }
    };

    /**
     * Takes the fragment and rebuilds the list view, adapter and dialog on every call. Because the
     * new adapter is stored on the fragment, later taps on the account row skip the network fetch.
     */
    public static void showAccountPicker(final AddBalanceFragment activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
        builder.setTitle(activity.getString(R.string.select_account));
        ListView modeList = new ListView(activity.activity);
        activity.accounts = new ArrayList(AppController.accountList);
        activity.accountAdapter = new AccountDetailsAdapter(2, activity.activity, activity.accounts);
        modeList.setAdapter(activity.accountAdapter);
        builder.setView(modeList);
        builder.setNegativeButton(activity.getString(R.string.cancel), new ExtendedDialogDismissListener(5));
        activity.accountDialog = builder.create();
        activity.accountDialog.show();
        // Item clicks go to SelectionItemClickListener along with the fragment. That listener is
        // attached after show(), which still works because it is set before any user tap can
        // arrive.
        modeList.setOnItemClickListener(new SelectionItemClickListener(1, activity));
    }


    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String tag, String msgCode, String message, boolean statusSuccess) {
            // Hidden before branching, so the overlay also goes away on failures and on tags with
            // no case.
            loadingLayout.setVisibility(View.GONE);

            switch (tag) {
                case "palpayAccounts":
                    // On a failed fetch nothing is shown, and accountAdapter stays null, so the
                    // next tap on the row tries the fetch again.
                    if (statusSuccess && msgCode != null) {
                        loadingLayout.setVisibility(View.GONE);
                        try {
                            // Here msgCode carries the JSON array payload. A parse error is only
                            // logged, and the picker still opens with whatever
                            // AppController.accountList already holds.
                            JSONArray jsontest = new JSONArray(msgCode);
                            AppController.loadBalances(jsontest);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showAccountPicker(AddBalanceFragment.this);
                    }
                    break;

                case "checkAddBalanceInfo":
                    if (statusSuccess && msgCode != null) {
                        try {
                            // A missing key makes getString throw before openPaymentPage is
                            // reached. The error is only logged, so the user stays on this screen
                            // with no message.
                            JSONObject jsonObject = new JSONObject(msgCode);
                            version = jsonObject.getString("version");
                            merId = jsonObject.getString("merID");
                            acqId = jsonObject.getString("acqID");
                            purchaseAmount = jsonObject.getString("purchaseAmt");
                            currencyExponent = jsonObject.getString("purchaseCurrencyExponent");
                            orderId = jsonObject.getString("orderID");
                            captureFlag = jsonObject.getString("captureFlag");
                            signature = jsonObject.getString("signature");
                            signatureMethod = jsonObject.getString("signatureMethod");
                            openPaymentPage(AddBalanceFragment.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The server's message is shown only for the pre-check. A failed account
                        // fetch stays silent.
                        notifier.showError(message);

                    }

                    break;
            }
        }
    };

    // Opens a browser with a script that posts the payment form to the gateway
    public static void openPaymentPage(final AddBalanceFragment activity) {

        Uri webpage;
        // The response URL embeds the decrypted access token, with every "/" replaced by the word
        // token so it stays a single path segment, followed by the decrypted active account
        // number.
        String url = "https://merchant.example/responseScript/" + PrefCrypto.decrypt("prefAccessToken", Prefs.getString2(activity.activity, "prefAccessToken")).replaceAll("/", "token") + "/" + PrefCrypto.decrypt("prefActiveAcctNum", Prefs.getString2(activity.activity, "prefActiveAcctNum"));


        try {
            // Each value passes through JSONObject.quote, which wraps it in double quotes and
            // escapes quotes, backslashes and control characters, making it a valid JavaScript
            // string literal. The script builds a hidden POST form with eleven fields, submits it
            // to the gateway and removes the form again.
            webpage = Uri.parse("javascript:var to = 'https://payment-gateway.example/EcomPayment/RedirectAuthLink';" +
                    "var p = [{param:" + JSONObject.quote(activity.version) + ",name:'Version'},{param:" + JSONObject.quote(activity.merId) + ",name:'MerID'},{param:" + JSONObject.quote(activity.acqId) + ",name:'AcqID'},{param:" + JSONObject.quote(activity.purchaseAmount) + ",name:'PurchaseAmt'},{param:"
                    + JSONObject.quote(activity.purchaseCurrency) + ",name:'PurchaseCurrency'},{param:" + JSONObject.quote(activity.currencyExponent)
                    + ",name:'PurchaseCurrencyExponent'},{param:" + JSONObject.quote(activity.orderId) + ",name:'OrderID'},{param:" + JSONObject.quote(activity.captureFlag) + ",name:'CaptureFlag'},{param:" + JSONObject.quote(activity.signature) + ",name:'Signature'},"
                    + "{param:" + JSONObject.quote(activity.signatureMethod) + ",name:'SignatureMethod'},{param:" + JSONObject.quote(url) + ",name:'MerRespURL'} ];" +
                    "var myForm = document.createElement('form');myForm.method='post' ;myForm.action = to;for (var k in p) {var myInput = document.createElement('input') ;myInput.setAttribute('type', 'hidden');myInput.setAttribute('name', p[k]['name']);myInput.setAttribute('value',p[k]['param']);myForm.appendChild(myInput) ;}document.body.appendChild(myForm) ;myForm.submit() ;document.body.removeChild(myForm) ;");
            Intent paymentIntent = new Intent(Intent.ACTION_VIEW);
            PackageManager pm = activity.activity.getPackageManager();

            paymentIntent.setData(webpage);
            // Scans the activities that can view this URI for a browser. On a match the intent is
            // rebuilt as a launch intent pinned to that component, carrying the script both as
            // data and as the "result" extra. Each match overwrites the previous one, so the last
            // matching entry wins. With no match the plain ACTION_VIEW intent is used.
            List<ResolveInfo> list = pm.queryIntentActivities(paymentIntent, 0);
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo.name.contains("BrowserActivity")) {
                    paymentIntent = pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
                    ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    if (paymentIntent != null) {
                        paymentIntent.setAction(Intent.ACTION_VIEW);
                        paymentIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        paymentIntent.setComponent(cn);
                        paymentIntent.putExtra("result", webpage);

                        paymentIntent.setData(webpage);
                    }
                } else if (resolveInfo.activityInfo.name.contains("SBrowserLauncherActivity")) {
                    paymentIntent = pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
                    ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    if (paymentIntent != null) {

                        paymentIntent.setAction(Intent.ACTION_VIEW);
                        paymentIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        paymentIntent.setComponent(cn);
                        paymentIntent.putExtra("result", webpage);

                        paymentIntent.setData(webpage);
                    }
                }
            }
            // A failure to start the activity, including no activity being able to handle the
            // intent, lands in the catch below and is shown to the user as the exception text.
            activity.startActivityForResult(paymentIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            activity.notifier.showError(e.toString());
        }
    }


}
