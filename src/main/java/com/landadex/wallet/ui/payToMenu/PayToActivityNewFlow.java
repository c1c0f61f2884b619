package com.landadex.wallet.ui.payToMenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.listeners.ItemClickListener;
import network.ApiClient;
import ui.payto.PayToNewFlowActionListener;
import ui.payto.PayToNewFlowAmountFilter;
import ui.payto.PayToNewFlowDismissListener;
import ui.payto.PayToNewFlowOtpDialogListener;
import ui.payto.PayToNewFlowTextWatcher;
import ui.widget.MessageHelper;

/**
 * The newer merchant payment (typeId 1) and cash-out (typeId 2) flow, opened from a scanned code or
 * the sub-menu: the merchant (its mobile number or scanned code) is looked up with its currency, the
 * transfer is prepared and confirmed through the merchant-transfer API, acknowledged, then the slip
 * opens.
 */
public class PayToActivityNewFlow extends ScreenGuardActivity implements View.OnClickListener {

    // The PIN field of the current PIN dialog; the SMS receiver may fill it.
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular contactsField;
    public static boolean fromShortcut;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;

    public PayToActivityNewFlow activity;
    public AlertDialog dialog;
    public MessageHelper messageHelper;
    public ApiClient apiClient;
    public EditTextRegular mobileInput, amountField, descriptionInput;
    public TextView merchantNameText;
    public long lastClickTime = 0;
    public boolean merchantFound;
    public int typeId;
    public String title, fromAccount, availableBalance, mobileNumber = "", amountText = "", description = "";
    public String merchantName = "", authType, message, pin = "", transferToken, refNum;
    public int transferId;
    public JSONObject transferResult;
    public TextView currencyText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to_new_flow);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activity = this;
        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(responseListener);
        loadingLayout = findViewById(R.id.layoutLoading);

        fromShortcut = getIntent().getBooleanExtra("fromShortcut", false);
        // A shortcut launch carries no type and pays a merchant.
        typeId = getIntent().getIntExtra("typeId", 1);
        title = getIntent().getStringExtra("extraTitle");
        if (title == null) {
            title = getString(typeId == 2 ? R.string.cash_out : R.string.pay_to_merchant);
        }
        ((TextView) findViewById(R.id.txt_title)).setText(title);

        HashMap<String, String> accountDetails = AppController.shekelBalances;
        fromAccount = accountDetails.get("accountNumber");
        availableBalance = accountDetails.get("availableBalance");

        mobileInput = findViewById(R.id.etxt_mobile_number);
        amountField = findViewById(R.id.etxt_amount);
        descriptionInput = findViewById(R.id.etxtPayDescription);
        merchantNameText = findViewById(R.id.txt_merchant_name);
        currencyText = findViewById(R.id.currency_txt);
        ImageView contactImage = findViewById(R.id.imageContact);
        Button payButton = findViewById(R.id.btnPay);

        if (getIntent().hasExtra("mobileNumber")) {
            mobileInput.setText(getIntent().getStringExtra("mobileNumber"));
        }
        amountField.setFilters(new InputFilter[]{new PayToNewFlowAmountFilter(this)});
        // A changed merchant must be looked up again before paying.
        mobileInput.addTextChangedListener(new PayToNewFlowTextWatcher(this));
        contactImage.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == R.id.imageContact) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                pickContact();
            }
        } else if (view.getId() == R.id.btnPay) {
            mobileNumber = t0_2.i(mobileInput);
            amountText = t0_2.i(amountField);
            description = t0_2.i(descriptionInput);
            if (TextUtils.isEmpty(mobileNumber)) {
                messageHelper.a(getString(R.string.enter_mobile_number));
            } else if (TextUtils.isEmpty(amountText) || amountText.charAt(0) == '.') {
                messageHelper.a(getString(R.string.enter_amount));
            } else if (typeId != 2 && availableBalance != null && Double.parseDouble(amountText) > Double.parseDouble(availableBalance)) {
                messageHelper.a(getString(R.string.no_sufficient_balance));
            } else if (!AppUtils.u(this)) {
                messageHelper.b(getString(R.string.toast_info_connectivity));
            } else if (merchantFound) {
                requestPreTransfer();
            } else {
                requestCheckAccount();
            }
        }
    }

    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_custom, null);
        ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(getString(R.string.contacts_permission,
                getString(R.string.pay_to_friend), getString(R.string.pay_to_merchant), getString(R.string.cash_out)));
        dialogView.findViewById(R.id.btnOk).setOnClickListener(new PayToNewFlowActionListener(this, 0));
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new PayToNewFlowDismissListener(this, 0));
        builder.setView(dialogView);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    public final void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 10);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 10 || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri contactData = data.getData();
        String contactID = contactData == null ? null : contactData.getLastPathSegment();
        List<Map<String, String>> phones = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactID}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> phone = new HashMap<>();
                phone.put("phone", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("[\\s\\-()]", ""));
                phones.add(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (phones.size() == 1) {
            selectContact(this, phones, 0);
            return;
        }
        if (phones.isEmpty()) {
            messageHelper.showInfo(getString(R.string.no_contact));
            return;
        }
        // Several numbers: the user picks one.
        ListView listView = new ListView(this);
        listView.setAdapter(new SimpleAdapter(this, phones, R.layout.item_simple_text, new String[]{"phone"}, new int[]{R.id.txt_name}));
        listView.setOnItemClickListener(new ItemClickListener(this, phones, 7));
        dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.choose_phone)).setView(listView)
                .setNegativeButton(getString(R.string.cancel), null).create();
        dialog.show();
    }

    /** Puts the picked number ("phone" of the row) in the mobile field. */
    public static void selectContact(PayToActivityNewFlow activity, List list, int position) {
        activity.mobileInput.setText((String) ((Map) list.get(position)).get("phone"));
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }

    /** A row picked from a shown list of numbers: same as picking a contact's number. */
    public static void onListItemSelected(PayToActivityNewFlow activity, List list, int position) {
        selectContact(activity, list, position);
    }

    public final void requestCheckAccount() {
        loadingLayout.setVisibility(View.VISIBLE);
        AppController.fetchMerchantCurrency(apiClient, mobileNumber);
    }

    public final void requestPreTransfer() {
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("fromAccount").value(fromAccount);
            writer.name("amount").value(Double.parseDouble(amountText));
            writer.name("desc").value(description);
            writer.name("qrOrMobile").value(mobileNumber);
            writer.name("issuerReference").value("");
            writer.endObject();
            writer.close();
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "preMerchantTransfer", "/api/v1.0/palpayaccount/Qr/PrePtmTransfer", 1, "POST", sw.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Confirms the prepared transfer with the PIN the PIN dialog stored in {@link #pin}. */
    public final void sendConfirmTransfer() {
        StringWriter sw = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(sw);
            writer.beginObject();
            writer.name("pin").value(pin);
            writer.name("transferId").value(transferId);
            writer.name("transferToken").value(transferToken);
            writer.name("refnum").value(refNum);
            writer.endObject();
            writer.close();
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(apiClient, "confirmMerchantTransfer", "/api/v1.0/palpayaccount/Qr/ConfirmPtmTransfer", 1, "POST", sw.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the prepared transfer; OK goes on to the PIN (or straight to confirm for auth type 1). */
    public final void showConfirmDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_custom, null);
        Button btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setText(getString(R.string.confirm));
        ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(text);
        btnOk.setOnClickListener(new PayToNewFlowOtpDialogListener(this, 0));
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(new PayToNewFlowDismissListener(this, 1));
        builder.setView(dialogView);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestTag, String response, String errorMsg, boolean isSuccess) {
            loadingLayout.setVisibility(View.GONE);
            if ((!isSuccess || response == null) && !requestTag.equals("AckPtmTransfer")) {
                if (requestTag.equals("getMerchantCurrency")) {
                    merchantFound = false;
                }
                AppUtils.d(activity, errorMsg);
                return;
            }
            try {
                switch (requestTag) {
                    case "getMerchantCurrency": {
                        // The merchant's accounts, one per currency; the first is paid.
                        JSONObject account = response.trim().startsWith("[") ? new JSONArray(response).getJSONObject(0) : new JSONObject(response);
                        merchantFound = true;
                        merchantName = account.optString("merchantName", "");
                        currencyText.setText(AppUtils.getCurrencyLabel(activity, account.optString("curCode", account.optString("currency"))));
                        merchantNameText.setText(merchantName);
                        merchantNameText.setVisibility(View.VISIBLE);
                        requestPreTransfer();
                        break;
                    }
                    case "preMerchantTransfer": {
                        JSONObject pre = new JSONObject(response);
                        message = pre.getString("message");
                        authType = pre.getString("authType");
                        transferId = pre.getInt("transferId");
                        transferToken = pre.getString("transferToken");
                        refNum = pre.getString("refnum");
                        if (!pre.isNull("toAccount")) {
                            merchantName = pre.getString("toAccount");
                        }
                        String text = getString(typeId == 2 ? R.string.cash_out_to_msg : R.string.pay_to_msg) + " "
                                + pre.getString("fromAmount") + " " + pre.getString("fromCurrencyCode") + " "
                                + getString(typeId == 2 ? R.string.from : R.string.to) + " " + merchantName + getString(R.string.question_mark)
                                + "\n \n" + getString(R.string.to_amount) + " : " + pre.getString("toAmount") + " " + pre.getString("toCurrencyCode")
                                + "\n \n" + getString(R.string.exchange_rate) + " : " + pre.getString("exchangeRate");
                        showConfirmDialog(text);
                        break;
                    }
                    case "confirmMerchantTransfer":
                        // The slip opens once the transfer is acknowledged.
                        transferResult = new JSONObject(response);
                        AppController.ackPtmTransfer(apiClient, transferId, transferToken);
                        break;
                    case "AckPtmTransfer": {
                        JSONObject json = transferResult;
                        Intent intent = new Intent(activity, PaymentConfirmationSlipActivity.class);
                        intent.putExtra("merchantName", merchantName);
                        intent.putExtra("cashierName", merchantName);
                        intent.putExtra("transferId", transferId);
                        intent.putExtra("transactionType", title);
                        intent.putExtra("refnum", json.optString("referenceNumber", refNum));
                        intent.putExtra("transferOn", json.optString("transferOn", ""));
                        intent.putExtra("amount", json.optString("fromAmount", amountText) + " " + AppUtils.getCurrencyLabel(activity, json.optString("fromCurrencyCode", "ILS")));
                        intent.putExtra("commission", json.optString("commission", "0"));
                        intent.putExtra("totalAmount", json.optString("totalAmount", amountText));
                        intent.putExtra("message", json.optString("message", ""));
                        intent.putExtra("pmNewFlow", true);
                        intent.putExtra("fromDashboardFlag", getIntent().getBooleanExtra("fromDashboardFlag", false));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.d(activity, getString(R.string.error_occurred) + e.getMessage());
            }
        }
    };

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
