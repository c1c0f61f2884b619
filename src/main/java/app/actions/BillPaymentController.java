/*
 * Drives a bill lookup for one saved payee or vendor entry. Construction shows the container and
 * requests vendor info. queryDuePayments resets the shared AppController.payeeBills list and asks
 * for due payments. parseBills turns a JSON array reply into BillDetails entries and usually opens
 * the bills screen. showBill and advanceBill then step through that list one bill at a time. Every
 * request here and in CommissionQueryTask passes the same ApiClient built around this controller.
 */
package app.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.JsonWriter;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.t0_2;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.ui.dispatch.AgentChoiceCallback;
import ui.widget.MessageHelper;
import app.model.ApprovedPayeeItem;
import app.model.BillDetails;
import app.model.MerchantVendorItem;
import network.ApiClient;
import app.ui.actions.BillRunnable;

public final class BillPaymentController {
    /**
     * Rebuilt for every bill parseBills reads, so after a parse it holds only the sendInPayment
     * entries of the last bill in the reply; being static, it is shared by all controllers.
     */
    public static JSONArray sendInPaymentDetails;
    public final Activity activity;
    public final FrameLayout container;
    public final String vendorId;
    public final ApprovedPayeeItem vendorInfo;
    public final MessageHelper toaster;
    public final ApiClient callback;
    /**
     * 0 means a saved payee read from vendorInfo, any other value a vendor entry read from
     * vendorDetails; the intents add vendor extras only when it equals 1.
     */
    public final int type;
    public final String mainFieldValue;
    public final MerchantVendorItem vendorDetails;
    public BillDetails currentBill;
    public AlertDialog dialog;
    public String paymentType;
    /**
     * SystemClock.elapsedRealtime of the last accepted click; both amount dialog listeners drop
     * clicks within 1000 ms of it.
     */
    public long lastClickTime = 0L;
    public int billIndex = 0;
    /**
     * These flags and paymentType are copied into every parsed bill; paymentType must be non-null
     * when amountEditable is true, since parseBills then calls equals on it.
     */
    public boolean partialAllowed;
    public boolean amountEditable;
    public boolean skipConfirm;

    public BillPaymentController(ScreenGuardActivity activity, FrameLayout container, String vendorId, ApprovedPayeeItem vendorInfo, int type, String mainFieldValue, MerchantVendorItem vendorDetails) {
        this.activity = activity;
        this.container = container;
        this.vendorId = vendorId;
        this.vendorInfo = vendorInfo;
        this.type = type;
        this.mainFieldValue = mainFieldValue;
        this.vendorDetails = vendorDetails;
        this.callback = new ApiClient(new AgentChoiceCallback(14, this));
        this.toaster = new MessageHelper(activity);

        container.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(callback, "vendorInfoApi", "/api/v1.0/prepaid/vendorInfo?id=" + vendorId + "&service=3", 0, "GET", "", false);
    }

    public final void queryDuePayments(String amount, String currency, String authCode, boolean withAuth) {
        // Replaced before each query so parseBills appends to an empty list and showBill indexes
        // only the new results.
        AppController.payeeBills = new ArrayList<>();
        // A non-zero type posts a JSON body to the mprepaid endpoint, using the vendor's currency
        // rather than the currency argument; type 0 sends a GET with query parameters.
        boolean isApiMode = (this.type != 0);
        String body = "";
        View view = this.container;
        ApiClient callback = this.callback;

        if (isApiMode) {
            StringWriter writer = new StringWriter();
            try {
                JsonWriter jsonWriter = new JsonWriter(writer);
                jsonWriter.beginObject();
                jsonWriter.name("vendorId").value(this.vendorId);
                jsonWriter.name("mainFieldValue").value(this.mainFieldValue);
                jsonWriter.name("authCode").value(authCode);
                jsonWriter.name("amount").value(amount);
                jsonWriter.name("currency").value(this.vendorDetails.currency);
                jsonWriter.endObject();
                jsonWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Connectivity is checked only on this branch; with no connection a toast is shown,
            // nothing is sent and the container is left as it was.
            if (!AppUtils.isConnected(this.activity)) {
                this.toaster.showInfo(this.activity.getString(R.string.toast_info_connectivity));
                return;
            } else {
                view.setVisibility(View.VISIBLE);
                AppController instance = AppController.getInstance();
                body = writer.toString().trim();
                instance.sendSecureRequest(callback, "duePaymentsWithAmount", "/api/v1.0/mprepaid/duePayments", 1, "POST", body, true);
                return;
            }
        }

        String params = "";
        // Without withAuth only payeeId is sent; with it the auth code, amount and currency
        // follow. AmountConfirmListener and DialogClickHandler both pass true.
        if (withAuth) {
            params += "?payeeId=" + this.vendorInfo.id;
            params += "&authCode=" + authCode;
            params += "&amount=" + amount;
            params += "&currrecy=" + currency;
        } else {
            params += "?payeeId=" + this.vendorInfo.id;
        }
        view.setVisibility(View.VISIBLE);
        AppController controller2 = AppController.getInstance();
        controller2.sendSecureRequest(callback, "duePaymentsWithAmount", t0_2.k("/api/v1.0/prepaid/duePayments", params), 0, "GET", "", false);
    }

    /**
     * Past the last bill it hides the container and opens the bills list. For example, with three
     * bills and billIndex 2, the index becomes 3, which is not below 3, so the list opens.
     */
    public final void advanceBill() {
        this.billIndex++;
        if (this.billIndex < AppController.payeeBills.size()) {
            showBill(this.billIndex);
        } else {
            this.container.setVisibility(View.GONE);
            Intent intent = new Intent(this.activity, PayeeBillsActivity.class);
            intent.putExtra("type", this.type);
            if (this.type == 1) {
                intent.putExtra("vendorId", String.valueOf(this.vendorDetails.id));
                intent.putExtra("mainFieldValue", this.mainFieldValue);
            }
            this.activity.startActivity(intent);
        }
    }

    /**
     * index must be in range of payeeBills. After a one-second delay it runs a commission query
     * for a saved payee, or a BillRunnable carrying the total for any other type.
     */
    public final void showBill(int index) {
        this.container.setVisibility(View.VISIBLE);
        this.currentBill = (BillDetails) AppController.payeeBills.get(index);
        String currencyCode = AppUtils.currencyCode(this.currentBill.currency);
        BillDetails bill = this.currentBill;
        String totalAmount = bill.totalAmount;
        String payeeId = bill.payeeId;
        int mode = this.type;
        if (mode == 0) {
            // new Handler() binds to the calling thread's Looper, so showBill must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new CommissionQueryTask(this, payeeId, totalAmount, currencyCode), 1000);
        } else {
            new Handler().postDelayed(new BillRunnable(3, this, totalAmount), 1000);
        }
    }

    /**
     * Each element of the JSON array becomes one BillDetails appended to payeeBills. Each is
     * filled partly from the reply and partly from this controller's payee or vendor data.
     */
    public final void parseBills(String response) {
        try {
            JSONArray json = new JSONArray(response);
            String mainFieldValue = this.mainFieldValue;

            for (int i = 0; i < json.length(); i++) {
                BillDetails bill = new BillDetails();
                bill.totalAmount = json.getJSONObject(i).getString("totalAmount");
                bill.minDueAmount = json.getJSONObject(i).getString("minDueAmount");
                bill.maxDueAmount = json.getJSONObject(i).getString("maxDueAmount");
                bill.commission = json.getJSONObject(i).getString("commission");
                bill.overdue = json.getJSONObject(i).getBoolean("overdue") ? this.activity.getString(R.string.yes) : this.activity.getString(R.string.no);
                bill.billingCycle = json.getJSONObject(i).getString("billingCycle");
                bill.invoiceNumber = json.getJSONObject(i).getString("invoiceNumber");
                bill.payeeRef = json.getJSONObject(i).getString("payeeRef");
                // The value is discarded, but getBoolean still throws if the key is missing or not
                // a boolean, which ends the parse.
                json.getJSONObject(i).getBoolean("accumulative");
                bill.paymentType = this.paymentType;
                bill.partialAllowed = this.partialAllowed;
                bill.amountEditable = this.amountEditable;

                if (this.type == 0) {
                    bill.payeeName = this.vendorInfo.nickName;
                    bill.mainFieldValue = this.vendorInfo.field;
                    bill.vendorName = this.vendorInfo.vendorName;
                    bill.vendorLogo = this.vendorInfo.vendorUrl;
                    bill.currency = this.vendorInfo.currency;
                    bill.payeeId = this.vendorInfo.id;
                } else {
                    bill.payeeName = "";
                    bill.mainFieldValue = mainFieldValue;
                    bill.vendorName = this.vendorDetails.name;
                    bill.vendorLogo = this.vendorDetails.logoUrl;
                    bill.currency = this.vendorDetails.currency;
                    bill.payeeId = "";
                }

                bill.queryReference = json.getJSONObject(i).getString("queryReference");
                // the bills list shows and pays these under the names it reads them by
                bill.nickName = bill.payeeName;
                bill.billType = bill.paymentType;
                bill.nickNameSuffix = bill.mainFieldValue;
                bill.amount = bill.dueAmount = bill.invoiceAmount = bill.totalAmount;
                bill.minAmount = bill.minDueAmount;
                bill.maxAmount = bill.maxDueAmount;
                JSONArray extraDetails = json.getJSONObject(i).getJSONArray("extraDetails");
                sendInPaymentDetails = new JSONArray();
                ArrayList details = new ArrayList();
                // Counts visible details, numbering keys from 1. For example, visible, hidden,
                // visible entries yield name1/value1 and name2/value2, each pair in its own map.
                int count = 0;

                if (extraDetails.length() > 0) {
                    for (int j = 0; j < extraDetails.length(); j++) {
                        if (extraDetails.getJSONObject(j).getBoolean("visible")) {
                            count++;
                            HashMap entry = new HashMap();
                            entry.put("name" + count, extraDetails.getJSONObject(j).getString("name"));
                            entry.put("value" + count, extraDetails.getJSONObject(j).getString("value"));
                            details.add(entry);
                        }
                        // Checked independently of visible, so a hidden detail can still be sent
                        // with the payment.
                        if (extraDetails.getJSONObject(j).getBoolean("sendInPayment")) {
                            sendInPaymentDetails.put(extraDetails.getJSONObject(j));
                        }
                    }
                }

                // the bills list draws them as its additional info
                bill.extraDetails = bill.additionalInfo = details;
                bill.extraDetailsCount = bill.additionalInfoCount = count;
                AppController.payeeBills.add(bill);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With an editable amount and payment type "3", no screen is opened here.
        if (this.amountEditable && this.paymentType.equals("3")) {
            return;
        }
        Intent intent = new Intent(this.activity, PayeeBillsActivity.class);
        intent.putExtra("type", this.type);
        if (this.type == 1) {
            intent.putExtra("vendorId", String.valueOf(this.vendorDetails.id));
            intent.putExtra("mainFieldValue", this.mainFieldValue);
        }
        this.activity.startActivity(intent);
    }
}
