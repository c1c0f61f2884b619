/*
 * Runs a scanned payload through the bill-payment, transfer, offline-redeem or order-redeem
 * exchange its first field selects, with every step driven by one network callback. The
 * constructor reads the fields and then either sends the first request or opens a dialog. Each
 * reply returns to the callback keyed by its request tag; the callback stores results in instance
 * fields and sends the next request. Transfers run check account, then pre-transfer, then confirm.
 * The pre step fills transferId, transferToken, refNum and authType, which the confirm step sends,
 * so it must succeed first. The static helpers take the flow as an argument and read its activity
 * and fields.
 */
package app.auth2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.JsonWriter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.s0;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClickHandler;
import app.adapter.OrderRedeemAdapter;
import app.adapter.RecentFriendAdapter;
import app.auth.DashboardFragment;
import app.coupon.ConfirmClickListener;
import app.dialogs.DialogDismissListener;
import app.listeners3.FriendSelectListener;
import app.model.MerchantVendorItem;
import app.model.OrderItem;
import network.ApiClient;
import app.ui.handlers.CancelClickListener;
import ui.widget.DecimalDigitsInputFilter;
import ui.widget.MessageHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;
import com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity;
import com.landadex.wallet.ui.subMenuActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.dialogs.ClickActionListener;
import app.ui.handlers.ClickDispatcher;

public final class QrPayFlow {
    /**
     * Assigned each time showPinDialog runs. Because the field is static, it refers to the PIN
     * field of the most recently built dialog across every flow, not one field per instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular pinEditText;
    /**
     * Holds the whole scanned text and is overwritten by each constructor call. sendPreTransfer
     * sends it as qrOrMobile for service types 1002 and 1012, so it reflects the latest flow
     * created rather than a particular instance.
     */
    public static String qrPayload;
    /**
     * Relative endpoint path, appended to "/api/v1.0/". checkAccount, sendPreTransfer and
     * confirmTransfer each choose it by service type just before they send.
     */
    public String apiPath;
    public String transId;
    /**
     * Written by the confirmMerchantTransfer reply and read when the AckPtmTransfer reply arrives,
     * which builds the confirmation slip from it.
     */
    public JSONObject transferResult;
    public String refNum;
    public String toName;
    public String merchantName;
    public String cashierName;
    public String destinationCode;
    /**
     * Tag passed with each request of the check, pre and confirm steps; the callback's switch uses
     * it to route the reply back to the matching case.
     */
    public String requestTag;
    /**
     * authType, pin, transferId, transferToken and refNum are filled by the pre-transfer or
     * pre-payment replies and sent back on confirmation. The empty default for authType is not
     * "1", so handleAuthResponse sends it to the PIN dialog.
     */
    public String authType = "";
    public String pin = "";
    public int transferId = 0;
    public String transferToken = "";
    public String transferMessage = "";
    public String confirmMessage = "";
    public long timestamp = 0L;
    /**
     * Replaced on every getOrderDetails reply by the order's lines that still have quantity left.
     * showRedeemDialog and buildRedeemArray both read it in the same order.
     */
    public List<OrderItem> orderItems = new ArrayList<>();
    public final Activity activity;
    public ApiClient apiClient;
    public final MessageHelper messageHelper;
    public String serviceType;
    public String billerId;
    public String amount;
    public String payeeRef;
    public String currencyLabel;
    public String fromAccount;
    /**
     * Balance of the account for the payload's currency. The constructor compares the parsed
     * amount against it before sending anything.
     */
    public double balance;
    public String mobileNumber;
    public String billingCycle;
    public String orderSerialNumber;
    /**
     * Per-line redeem and cancel counts read from a type "3" payload. When getOrderDetails
     * replies, these are matched by id against the server's order lines.
     */
    public ArrayList<OrderItem> scannedItems;
    public String serviceNumber;
    public String invoiceNumber;
    /** The payload's first field, the QR kind ("1" biller, "5" mobile number, ...). */
    public String qrType = "";

    /**
     * Builds the reply callback first, then dispatches on the payload. Text containing "*" is
     * parsed by its first field. Any other text must be a digit string, which opens the pay-to
     * screen chosen by the qrType argument. Every branch that gives up does the same cleanup: it
     * hides both loaders, shows a message and, when prefFromPreServices is set, refreshes the
     * services list and clears the flag.
     */
    public QrPayFlow(String[] parameterArray, Activity activity, String receivedData, int qrType) {
        // Every reply for this flow arrives here, with its request tag as actionType. Inside the
        // lambda, activity is the constructor parameter and this is the flow. Fields such as
        // apiClient and serviceType are read only when a reply runs, which is after the
        // constructor has assigned them.
        ApiClient.ApiCallback2 callback = (actionType, responseData, jsonMsg, isSuccess) -> {

            switch (actionType) {
                case "checkPayToMerchantAccount":
                case "checkCashOutMerchantAccount":
                case "checkPayToFriendAccount":
                    // All three account checks share this handling. A failed check shows the
                    // server's message and stops. A malformed reply is printed and no pre-transfer
                    // is sent.
                    if (isSuccess & responseData != null) {
                        try {
                            JSONObject prepaidRedeem;
                            // For service type 1001 the reply is an array of accounts; other
                            // service types reply with a single object carrying fullName and
                            // toAccount.
                            if (serviceType.equals("1001")) {
                                JSONArray prepaidRedeemArray = new JSONArray(responseData);
                                if (prepaidRedeemArray.length() > 1) {
                                    ArrayList<HashMap<String, String>> list = new ArrayList<>();
                                    for (int i = 0; i < prepaidRedeemArray.length(); ++i) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("mobileNumber", prepaidRedeemArray.getJSONObject(i).getString("mobileNumber"));
                                        map.put("clientFullName", prepaidRedeemArray.getJSONObject(i).getString("clientFullName"));
                                        map.put("destinationCode", prepaidRedeemArray.getJSONObject(i).getString("destinationCode"));
                                        map.put("destinationName", prepaidRedeemArray.getJSONObject(i).getString("destinationName"));
                                        list.add(map);
                                    }
                                    // With more than one account found, the user must choose. The
                                    // flow continues only through the picker's listener, so
                                    // nothing more is sent from here.
                                    showFriendPicker(this, list);
                                    return;
                                }
                                // A single account supplies destinationCode and toName; a null
                                // value in either key becomes an empty string.
                                prepaidRedeem = prepaidRedeemArray.getJSONObject(0);
                                destinationCode = prepaidRedeem.isNull("destinationCode") ? "" : prepaidRedeem.getString("destinationCode");

                                toName = !prepaidRedeem.isNull("clientFullName") ? prepaidRedeem.getString("clientFullName") : "";
                            } else {
                                prepaidRedeem = new JSONObject(responseData);
                                // toName joins fullName and toAccount: "Shop" and "77" give "Shop
                                // - 77". A null fullName gives an empty toName even when toAccount
                                // is present, while cashierName still takes toAccount.
                                toName = prepaidRedeem.isNull("fullName") ? "" : prepaidRedeem.getString("fullName") + (prepaidRedeem.isNull("toAccount") ? "" : " - " + prepaidRedeem.getString("toAccount"));
                                merchantName = prepaidRedeem.isNull("fullName") ? "" : prepaidRedeem.getString("fullName");

                                cashierName = !prepaidRedeem.isNull("toAccount") ? prepaidRedeem.getString("toAccount") : "";
                            }
                            // The counterparty is now known, so the pre-transfer request goes out;
                            // its reply is handled by onPreTransferResponse.
                            sendPreTransfer();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    return;
                // A decoded offline code yields a token, which a second request redeems. The
                // RedeemOfflineQrCode reply then builds the summary shown to the user.
                case "decodeOfflineQr":
                    try {
                        if (isSuccess && responseData != null) {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String token = jsonObject.getString("token");
                            redeemOfflineToken(this, token);
                        } else {
                            showAlert(activity.getString(R.string.alert), jsonMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                case "RedeemOfflineQrCode":
                    try {
                        if (isSuccess && responseData != null) {
                            JSONObject jsonObject = new JSONObject(responseData);
                            String commission = jsonObject.getString("commission");
                            double fromAmountPrepaidRedeem = jsonObject.getDouble("fromAmount");
                            String payerName = jsonObject.getString("payerName");
                            String paymentRef = jsonObject.getString("paymentRef");
                            // An English-locale format keeps a dot as the decimal separator, and
                            // RoundingMode.DOWN truncates instead of rounding.
                            NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
                            DecimalFormat df = (DecimalFormat) nf;
                            df.setRoundingMode(RoundingMode.DOWN);
                            // Three decimals for JOD, two otherwise: 12.3456 shows as 12.345 in
                            // JOD and as 12.34 in other currencies, and 5.0 shows as 5. The other
                            // amounts are printed by String.valueOf without this trimming.
                            df.applyPattern(jsonObject.getString("fromCurrencyCode").equals("JOD") ? "#.###" : "#.##");
                            String fromAmountStringPrepaidRedeem = df.format(fromAmountPrepaidRedeem);
                            String toAmountStringPrepaidRedeem = String.valueOf(jsonObject.getDouble("toAmount"));
                            String toCurrencyCodePrepaidRedeem = jsonObject.getString("toCurrencyCode");
                            String fromCurrencyCodePrepaidRedeem = jsonObject.getString("fromCurrencyCode");
                            String exchangeRatePrepaidRedeem = String.valueOf(jsonObject.getDouble("exchangeRate"));
                            String totalAmountPrepaidRedeem = jsonObject.getString("totalAmount");
                            // The summary lists the server message, payer, from amount,
                            // commission, to amount, exchange rate and total, each with its
                            // currency code and separated by blank lines.
                            String message = jsonObject.getString("message") + "\n\n" + activity.getString(R.string.client_name) + payerName + "\n\n" + activity.getString(R.string.from_amount) + " : " + fromAmountStringPrepaidRedeem + " " + fromCurrencyCodePrepaidRedeem + "\n \n" + activity.getString(R.string.commission1) + commission + " " + toCurrencyCodePrepaidRedeem + "\n \n" + activity.getString(R.string.to_amount) + " : " + toAmountStringPrepaidRedeem + " " + toCurrencyCodePrepaidRedeem + "\n \n" + activity.getString(R.string.exchange_rate) + " : " + exchangeRatePrepaidRedeem + "\n \n" + activity.getString(R.string.total_amount) + " : " + totalAmountPrepaidRedeem + " " + fromCurrencyCodePrepaidRedeem;
                            // The payment reference is appended for every service type except
                            // 1001. The OK button of this dialog gets mode 2.
                            showOkDialog(this, !serviceType.equals("1001") ? message + "\n\n" + activity.getString(R.string.reference_number) + paymentRef : message);
                        } else {
                            showAlert(activity.getString(R.string.alert), jsonMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                // All three pre-transfer replies are parsed the same way; onPreTransferResponse
                // uses the service type to pick the wording of the confirmation text.
                case "preCashOutMerchantTransfer":
                case "preFriendTransfer":
                case "preMerchantTransfer":
                    if (isSuccess & responseData != null) {
                        onPreTransferResponse(this, responseData);
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    return;
                case "confirmFriendTransfer":
                case "confirmCashOutMerchantTransfer":
                    // Service type 1001 shows the server's message in an alert; the cash-out reply
                    // opens the confirmation slip built from this reply.
                    if (isSuccess & responseData != null) {
                        try {
                            JSONObject prepaidRedeem = new JSONObject(responseData);
                            if (serviceType.equals("1001")) {
                                String msg = prepaidRedeem.getString("message");
                                showAlert(activity.getString(R.string.alert), msg);
                            } else {
                                openConfirmationSlip(this, prepaidRedeem);
                            }
                            // The rating prompt is reached only when parsing and slip building did
                            // not throw first.
                            AppController.getInstance().checkAndShowRateDialog(this.apiClient);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    return;
                // The merchant confirmation does not open the slip yet. It keeps the reply in
                // transferResult and sends an acknowledgement carrying transferId and
                // transferToken.
                case "confirmMerchantTransfer":
                    try {
                        if (isSuccess & responseData != null) {
                            transferResult = new JSONObject(responseData);
                            // The slip is opened later, from the AckPtmTransfer case, using the
                            // transferResult stored just above.
                            AppController.ackPtmTransfer(this.apiClient, transferId, transferToken);
                        } else {
                            showAlert(activity.getString(R.string.alert), jsonMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                // This case looks at neither isSuccess nor the reply body. It depends on the
                // confirmMerchantTransfer branch having set transferResult before the
                // acknowledgement was sent.
                case "AckPtmTransfer":
                    try {
                        openConfirmationSlip(this, transferResult);
                        AppController.getInstance().checkAndShowRateDialog(this.apiClient);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                // Reply to the bill-payment pre step. handleAuthResponse stores the reference and
                // chooses between asking for a PIN and confirming directly.
                case "scanPreAddPayments":
                    if (isSuccess && responseData != null) {
                        handleAuthResponse(this, responseData);
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    break;
                // Resolves the biller to a merchant mobile number, then checks that account
                // exactly as a mobile-number payload would.
                case "MapToMerchant":
                    if (isSuccess & responseData != null) {
                        try {
                            JSONObject prepaidRedeem = new JSONObject(responseData);
                            mobileNumber = prepaidRedeem.getString("merchantMobile");
                            checkAccount();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    break;
                // On success both loaders are hidden, the balances in the reply array are loaded
                // and then refreshed. A failed reply does nothing in this case, not even an alert.
                case "palpayAccounts":
                    if (isSuccess && responseData != null) {
                        if (subMenuActivity.progressOverlay != null)
                            subMenuActivity.progressOverlay.setVisibility(View.GONE);
                        DashboardFragment.loadingLayout.setVisibility(View.GONE);
                        try {
                            AppController.loadBalances(new JSONArray(responseData));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppController.refreshBalances();
                    }
                    break;
                // Shows the payee reference, receipt number and reference number, each trimmed,
                // under the payment-successful title.
                case "scanConfirmAddPayments":

                    if (isSuccess && responseData != null) {

                        try {
                            JSONObject prepaidRedeem = new JSONObject(responseData);
                            String refNum = prepaidRedeem.getString("referenceNum").trim();
                            String receiptNum = prepaidRedeem.getString("receiptNum").trim();
                            String paymentRef = prepaidRedeem.getString("payeeRef").trim();


                            String txt = activity.getString(R.string.payment_reference) + paymentRef + "\n" + activity.getString(R.string.receipt_number) + receiptNum + "\n" + activity.getString(R.string.reference_number) + refNum;
                            showAlert(activity.getString(R.string.payment_successful), txt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }

                    break;
                // Rebuilds orderItems from the reply. transId is kept, and orderId is only used
                // for the dialog header.
                case "getOrderDetails":
                    if (isSuccess && responseData != null) {
                        try {
                            orderItems = new ArrayList<>();
                            JSONObject prepaidRedeem = new JSONObject(responseData);
                            JSONArray itemsJsonArray = prepaidRedeem.getJSONArray("items");
                            transId = prepaidRedeem.getString("transId");
                            String orderId = prepaidRedeem.getString("orderId");
                            for (int i = 0; i < itemsJsonArray.length(); ++i) {
                                OrderItem item = new OrderItem();
                                item.id = itemsJsonArray.getJSONObject(i).getInt("id");
                                item.offerId = itemsJsonArray.getJSONObject(i).getString("offerId");
                                item.offerName = itemsJsonArray.getJSONObject(i).getString("offerName");
                                item.price = itemsJsonArray.getJSONObject(i).getDouble("price");
                                item.offerImage = itemsJsonArray.getJSONObject(i).getString("offerImage");
                                // Every line takes the currency of the whole order, read from the
                                // top-level object rather than from the item.
                                item.currency = (prepaidRedeem.getInt("currency"));
                                // Available quantity is ordered minus redeemed minus cancelled.
                                // For example, 5 ordered, 2 redeemed and 1 cancelled leave 2.
                                item.availableQuantity = (itemsJsonArray.getJSONObject(i).getInt("quantityOrdered") - itemsJsonArray.getJSONObject(i).getInt("quantityRedeemed") - itemsJsonArray.getJSONObject(i).getInt("quantityCancelled"));
                                // If the scanned payload listed this line, its redeem and cancel
                                // counts are copied, and remainingQuantity is what they leave. For
                                // example, 2 available with 1 to redeem and 0 to cancel leaves 1.
                                // Lines that were not scanned keep the defaults of a new
                                // OrderItem.
                                final ArrayList<OrderItem> temp = scannedItems;
                                final int preTempPosition = AppUtils.indexOfItem(item.id, temp);
                                final int tempPosition;
                                if ((tempPosition = preTempPosition) != -1) {
                                    item.quantityToRedeem = temp.get(tempPosition).scannedRedeemQuantity;
                                    item.quantityToCancel = temp.get(tempPosition).scannedCancelQuantity;
                                    item.remainingQuantity = item.availableQuantity - item.quantityToRedeem - item.quantityToCancel;
                                }
                                // Lines with 0 or fewer left are dropped, so an order that is
                                // fully used up produces an empty list.
                                if (item.availableQuantity > 0)
                                    orderItems.add(item);
                            }
                            // The dialog opens even when no line is left; showRedeemDialog then
                            // shows the nothing-to-redeem text.
                            showRedeemDialog(this, orderId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    break;
                // Any successful reply shows the same fixed redeemed-successfully text; the reply
                // body is not read.
                case "redeemOrder":
                    if (isSuccess & responseData != null) {
                        showAlert(activity.getString(R.string.alert), activity.getString(R.string.redeemed_successfully));
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    break;

                // On success, shows the top-up message with the server's referenceNum, then offers
                // the rating prompt.
                case "ConfirmWalletAddBalance":
                    if (isSuccess & responseData != null) {
                        try {
                            JSONObject prepaidRedeem = new JSONObject(responseData);
                            showAlert(activity.getString(R.string.alert), activity.getString(R.string.topup_balance_successful) + "\n" + activity.getString(R.string.reference_number) + prepaidRedeem.getString("referenceNum"));
                            AppController.getInstance().checkAndShowRateDialog(this.apiClient);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showAlert(activity.getString(R.string.alert), jsonMsg);
                        return;
                    }
                    break;
            }
        };
        // The field is assigned from the constructor parameter, which the callback also captures.
        this.activity = activity;
        // An empty field array gives an empty typeCode, which falls to the invalid-QR default
        // below.
        String typeCode = (parameterArray.length > 0) ? parameterArray[0] : "";
        this.qrType = typeCode;
        this.apiClient = new ApiClient(callback);
        this.messageHelper = new MessageHelper(activity);
        // Stored before any branch runs, so that sendPreTransfer can later send the full scanned
        // text.
        qrPayload = receivedData;
        // Any "*" makes this a structured payload. Otherwise the digits-only check in the else
        // branch decides what happens.
        if (receivedData.contains("*")) {
            switch (typeCode) {
                // The server decodes the offline code unless the service type is 1001 and the user
                // is marked as a merchant. Service 1002 from anyone, or 1001 from a non-merchant,
                // sends {"qrCode": payload}; 1001 from a merchant gets the invalid-QR alert.
                case "2": {
                    if (subMenuActivity.progressOverlay != null)
                        subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
                    DashboardFragment.loadingLayout.setVisibility(View.VISIBLE);
                    // Read from stored preferences; it decides, together with the service type,
                    // whether the code is rejected.
                    boolean isMerchant = Prefs.getBoolean2(activity, "prefIsMerchant");
                    this.serviceType = (1 < parameterArray.length) ?
                            parameterArray[1] : "";
                    if (!this.serviceType.equals("1001") || !isMerchant) {
                        StringWriter sw = new StringWriter();
                        try {
                            JsonWriter jsonWriter = new JsonWriter(sw);
                            jsonWriter.beginObject();
                            jsonWriter.name("qrCode").value(receivedData);
                            jsonWriter.endObject();
                            jsonWriter.close();
                            AppController.getInstance().sendSecureRequest(apiClient, "decodeOfflineQr", "/api/v1.0/qrcodes/decodeOfflineQrCode", 1, "POST", (sw.toString()).trim(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    showAlert(activity.getString(R.string.alert), activity.getString(R.string.invalid_qr));
                    return;
                }
                // Order-redemption payload: what follows the first "*" must be a JSON object with
                // a serial "sn" and an array "i" of objects holding id, r and c counts.
                case "3":
                    try {
                        // A limit of 2 splits only at the first "*", so the JSON part may itself
                        // contain "*" characters.
                        String[] subPayload = receivedData.split("\\*", 2);
                        JSONObject jsonObject = new JSONObject(subPayload[1]);
                        orderSerialNumber = jsonObject.getString("sn");
                        scannedItems = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("i");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            OrderItem item = new OrderItem();
                            item.id = (jsonArray.getJSONObject(i).getInt("id"));
                            item.scannedRedeemQuantity = (jsonArray.getJSONObject(i).getInt("r"));
                            item.scannedCancelQuantity = (jsonArray.getJSONObject(i).getInt("c"));
                            scannedItems.add(item);
                        }
                        // A serial equal to the text "null" is refused with the invalid-QR alert.
                        // A JSONException anywhere in the parsing is refused the same way.
                        if (!orderSerialNumber.equals("null"))
                            fetchOrderDetails(orderSerialNumber);
                        else {
                            showAlert(activity.getString(R.string.alert), activity.getString(R.string.invalid_qr));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showAlert(activity.getString(R.string.alert), activity.getString(R.string.invalid_qr));
                        return;
                    }
                    break;
                // Fields 1, 2, 4, 5 and 6 are read. The pre-transfer request goes out at once,
                // with no amount or balance check, and its endpoint is chosen by field 1 as the
                // service type.
                case "6": {
                    serviceType = (1 < parameterArray.length) ?
                            parameterArray[1] : "";
                    billerId = (2 < parameterArray.length) ?
                            parameterArray[2] : "";
                    amount = (4 < parameterArray.length) ?
                            parameterArray[4] : "";
                    String currencyCode = (5 < parameterArray.length) ?
                            parameterArray[5] : "";
                    payeeRef = (6 < parameterArray.length) ? parameterArray[6] : "";
                    currencyLabel = AppUtils.getCurrencyLabel(activity, currencyCode);
                    fromAccount = AppUtils.getAccountNumber(currencyCode);
                    balance = AppUtils.getBalance(currencyCode);
                    if (subMenuActivity.progressOverlay != null)
                        subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
                    DashboardFragment.loadingLayout.setVisibility(View.VISIBLE);
                    sendPreTransfer();
                    break;
                }
                // Bill and merchant payloads carry their values in fixed positions; a position
                // past the end of the array reads as empty.
                case "1": {
                    serviceType = (1 < parameterArray.length) ? parameterArray[1] : "";
                    billerId = (2 < parameterArray.length) ? parameterArray[2] : "";
                    serviceNumber = (3 < parameterArray.length) ? parameterArray[3] : "";
                    amount = (4 < parameterArray.length) ?
                            parameterArray[4] : "";
                    String currencyCode = (5 < parameterArray.length) ? parameterArray[5] : "";
                    payeeRef = (6 < parameterArray.length) ? parameterArray[6] : "";
                    billingCycle = (7 < parameterArray.length) ? parameterArray[7] : "";
                    invoiceNumber = (8 < parameterArray.length) ? parameterArray[8] : "";
                    // the tenth payload field is read but not used
                    String reserved = (9 < parameterArray.length) ? parameterArray[9] : "";
                    // The currency code in field 5 selects the label, source account and balance
                    // used by every service-type branch below.
                    currencyLabel = AppUtils.getCurrencyLabel(activity, currencyCode);
                    fromAccount = AppUtils.getAccountNumber(currencyCode);
                    balance = AppUtils.getBalance(currencyCode);
                    DashboardFragment.loadingLayout.setVisibility(View.VISIBLE);
                    if (subMenuActivity.progressOverlay != null)
                        subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
                    // The service type in field 1 chooses among wallet top-up, merchant payment or
                    // cash-out, bill confirmation, and refusal.
                    switch (serviceType) {
                        // Sends the whole payload with an empty refCode. The loaders stay visible
                        // until the reply's alert hides them.
                        case "1101":
                            StringWriter sw7 = new StringWriter();
                            try {
                                JsonWriter jsonWriter = new JsonWriter(sw7);
                                jsonWriter.beginObject();
                                jsonWriter.name("qrCode").value(receivedData);
                                jsonWriter.name("refCode").value("");
                                jsonWriter.endObject();
                                jsonWriter.close();
                                AppController.getInstance().sendSecureRequest(apiClient,
                                        "ConfirmWalletAddBalance", "/api/v1.0/palpayaccount/confirmWalletAddBalance",
                                        1, "POST", sw7.toString().trim(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // For 1002 and 1003, an amount the user must enter comes first, then the
                        // balance check.
                        case "1002":
                        case "1003":
                            // An empty, zero or non-numeric amount asks the user for one.
                            if (TextUtils.isEmpty(amount) || (parseAmountOrZero(amount) == 0)) {
                                // The entered amount continues the flow from the dialog's
                                // listener, so nothing more is sent from the constructor.
                                showAmountDialog(currencyLabel);
                            } else if (parseAmountOrZero(amount) > balance) {
                                // Reached when the parsed amount exceeds the balance, for example
                                // "50" against 40. The flow stops here and the loaders are hidden.
                                messageHelper.showMessage(activity.getString(R.string.no_sufficient_balance));
                                if (subMenuActivity.progressOverlay != null)
                                    subMenuActivity.progressOverlay.setVisibility(View.GONE);
                                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                                // When the scan started from the pre-services path, the services
                                // list is refreshed once and the flag is cleared so that the
                                // refresh does not repeat.
                                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                                    DashboardFragment.fetchAvailableServices();
                                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                                }
                                return;
                            } else if (serviceType.equals("1002")) {
                                // Service 1002 goes straight to pre-transfer. Service 1003 first
                                // maps the biller id to a merchant; that reply runs checkAccount,
                                // which then leads to pre-transfer.
                                sendPreTransfer();
                            } else {
                                // This block sends the same request as mapToMerchant.
                                if (subMenuActivity.progressOverlay != null)
                                    subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
                                StringWriter sw6 = s0.d(DashboardFragment.loadingLayout, 0);
                                try {
                                    JsonWriter jsonWriter = new JsonWriter(sw6);
                                    jsonWriter.beginObject();
                                    jsonWriter.name("propType").value("2");
                                    jsonWriter.name("propValue").value(billerId);
                                    jsonWriter.endObject();
                                    jsonWriter.close();
                                    AppController.getInstance().sendSecureRequest(apiClient, "MapToMerchant",
                                            "/api/v1.0/prepaid/mapToMerchantId", 1, "POST", sw6.toString().trim(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // Bill payment: nothing is sent until the user answers a confirmation that
                        // shows the company, billing cycle, invoice number and amount.
                        case "905":
                            String prePayCompany = "";
                            // parseBillerId returns null for a non-integer id, which keeps the
                            // loop below from running.
                            Integer billerNum = parseBillerId(billerId);
                            // The loop stops at the first vendor whose id matches.
                            for (int j = 0; billerNum != null && j < AppController.allVendors.size(); ++j) {
                                // Finding the company name requires billerId to be numeric;
                                // when it is not, or no biller matches, the name stays empty.
                                if (AppController.allVendors.get(j).id == billerNum.intValue()) {
                                    prePayCompany = AppController.allVendors.get(j).name;
                                    break;
                                }
                            }
                            // An amount with no value still appears, as an empty text followed by
                            // the currency label.
                            String newPayCompany = activity.getString(R.string.are_you_sure_you_want_to_pay) + prePayCompany + "\n" + activity.getString(R.string.unpaid_billing_cycle) + billingCycle + "\n" + activity.getString(R.string.unpaid_invoice_number) + invoiceNumber + "\n" + activity.getString(R.string.unpaid_amount_pay) + amount + " " + currencyLabel;
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            View dialogView = View.inflate(activity, R.layout.dialog_custom, null);
                            Button dialogYes = dialogView.findViewById(R.id.btnOk);
                            Button dialogNo = dialogView.findViewById(R.id.btnCancel);
                            TextView dialogMessage = dialogView.findViewById(R.id.txtDialogMessage);

                            dialogMessage.setText(newPayCompany);
                            alert.setView(dialogView);
                            alert.setCancelable(false);
                            final AlertDialog dialog = alert.create();
                            dialog.show();
                            // Both buttons receive the flow and dialog with mode 0. The loaders
                            // are left visible while the dialog is open.
                            dialogNo.setOnClickListener(new PrepaidRedeemClickListener(this, dialog, 0));
                            dialogYes.setOnClickListener(new ScanPaymentClickListener(this, dialog, 0));
                            break;
                        // Unknown service types are refused like an unknown payload kind.
                        default:
                            messageHelper.showMessage(activity.getString(R.string.invalid_qr));
                            if (subMenuActivity.progressOverlay != null)
                                subMenuActivity.progressOverlay.setVisibility(View.GONE);
                            DashboardFragment.loadingLayout.setVisibility(View.GONE);
                            if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                                DashboardFragment.fetchAvailableServices();
                                Prefs.putBoolean2(activity, "prefFromPreServices", false);
                            }
                            break;
                    }
                    break;
                }
                // Mobile-number payload: it reads fields 1, 2 and 4 to 7 and applies the same
                // empty-amount and balance checks as bill payments.
                case "5": {
                    serviceType = (1 >= parameterArray.length) ? "" :
                            parameterArray[1];
                    mobileNumber = (2 >= parameterArray.length) ? "" :
                            parameterArray[2];
                    amount = (4 >= parameterArray.length) ? "" :
                            parameterArray[4];
                    String currencyCode = (5 >= parameterArray.length) ? "" :
                            parameterArray[5];
                    payeeRef = (6 >= parameterArray.length) ? "" :
                            parameterArray[6];
                    // Later sent as billingCycle only by confirmScanPayment; the transfer requests
                    // do not include it.
                    billingCycle = (7 < parameterArray.length) ? parameterArray[7] : "";
                    // the tenth payload field is read but not used
                    String reserved = (9 < parameterArray.length) ? parameterArray[9] : "";
                    // The label, account and balance all depend on the currency code in field 5.
                    // An empty code is passed through as it is.
                    currencyLabel = AppUtils.getCurrencyLabel(activity, currencyCode);
                    fromAccount = AppUtils.getAccountNumber(currencyCode);
                    balance = AppUtils.getBalance(currencyCode);
                    DashboardFragment.loadingLayout.setVisibility(View.VISIBLE);
                    if (subMenuActivity.progressOverlay != null)
                        subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
                    // An empty, zero or non-numeric amount opens the amount dialog. An amount
                    // above the balance stops with a message.
                    if (TextUtils.isEmpty(amount) || (parseAmountOrZero(amount) == 0)) {
                        showAmountDialog(currencyLabel);
                    } else if (parseAmountOrZero(amount) > balance) {
                        // The flow stops here: loaders are hidden and the pre-services flag is
                        // handled as in the other abandon paths.
                        messageHelper.showMessage(activity.getString(R.string.no_sufficient_balance));
                        if (subMenuActivity.progressOverlay != null)
                            subMenuActivity.progressOverlay.setVisibility(View.GONE);
                        DashboardFragment.loadingLayout.setVisibility(View.GONE);
                        if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                            DashboardFragment.fetchAvailableServices();
                            Prefs.putBoolean2(activity, "prefFromPreServices", false);
                        }
                    } else if (!serviceType.equals("1002")) {
                        // Any service type other than 1002 first checks the account for
                        // mobileNumber. That reply carries the flow on to pre-transfer.
                        checkAccount();
                    } else {
                        sendPreTransfer();
                    }
                    break;
                }
                // Unknown first field: the invalid-QR message is shown, the loaders are hidden,
                // and the services list is refreshed once if prefFromPreServices was set.
                default:
                    messageHelper.showMessage(activity.getString(R.string.invalid_qr));
                    if (subMenuActivity.progressOverlay != null)
                        subMenuActivity.progressOverlay.setVisibility(View.GONE);
                    DashboardFragment.loadingLayout.setVisibility(View.GONE);
                    if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                        DashboardFragment.fetchAvailableServices();
                        Prefs.putBoolean2(activity, "prefFromPreServices", false);
                    }
                    break;
            }
        } else {
            // Cleared before the digits check, so the preference ends false on both outcomes.
            Prefs.putBoolean2(activity, "disableScreenTouch", false);
            // Accepts digits with at most one leading "+": "12345" and "+12345" pass, while
            // "12a45" and "+" fail.
            if (!receivedData.matches("\\+?\\d+")) {
                if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                    DashboardFragment.fetchAvailableServices();
                    Prefs.putBoolean2(activity, "prefFromPreServices", false);
                }
                if (subMenuActivity.progressOverlay != null)
                    subMenuActivity.progressOverlay.setVisibility(View.GONE);
                DashboardFragment.loadingLayout.setVisibility(View.GONE);
                messageHelper.showMessage(activity.getString(R.string.invalid_qr));
            } else {
                // The flag is cleared before the pay-to screen opens, so the refresh path for
                // abandoned scans does not run for this flow.
                Prefs.putBoolean2(activity, "prefFromPreServices", false);
                Intent intent;
                // qrType, the constructor argument rather than the field, picks the screen's title
                // and typeId. 0, 1009 and 1016 give the pay-to-merchant title with typeId 1, and
                // 1012 gives cash-out with typeId 2.
                switch (qrType) {
                    case 0:
                        intent = new Intent(activity, PayToActivityNewFlow.class);
                        intent.putExtra("extraTitle", activity.getString(R.string.pay_to_merchant));
                        intent.putExtra("typeId", 1);
                        intent.putExtra("mobileNumber", receivedData);
                        intent.putExtra("fromDashboardFlag", false);
                        activity.startActivity(intent);
                        break;
                    case 1009:
                    case 1016:
                        intent = new Intent(activity, PayToActivityNewFlow.class);
                        intent.putExtra("extraTitle", activity.getString(R.string.pay_to_merchant));
                        intent.putExtra("typeId", 1);
                        intent.putExtra("mobileNumber", receivedData);
                        intent.putExtra("fromDashboardFlag", false);
                        activity.startActivity(intent);
                        break;
                    // 1006 refuses a bare number as an invalid QR.
                    case 1006:
                        messageHelper.showMessage(activity.getString(R.string.invalid_qr));
                        if (subMenuActivity.progressOverlay != null)
                            subMenuActivity.progressOverlay.setVisibility(View.GONE);
                        DashboardFragment.loadingLayout.setVisibility(View.GONE);
                        if (Prefs.getBoolean2(activity, "prefFromPreServices")) {
                            DashboardFragment.fetchAvailableServices();
                            Prefs.putBoolean2(activity, "prefFromPreServices", false);
                        }
                        break;
                    case 1012:
                        intent = new Intent(activity, PayToActivityNewFlow.class);
                        intent.putExtra("extraTitle", activity.getString(R.string.cash_out));
                        intent.putExtra("typeId", 2);
                        intent.putExtra("mobileNumber", receivedData);
                        intent.putExtra("fromDashboardFlag", false);
                        activity.startActivity(intent);
                        break;
                    // Any other qrType opens the screen with only the number and the dashboard
                    // flag, with no title or typeId extra.
                    default:
                        intent = new Intent(activity, PayToActivityNewFlow.class);
                        intent.putExtra("mobileNumber", receivedData);
                        intent.putExtra("fromDashboardFlag", false);
                        activity.startActivity(intent);
                        break;
                }
            }
        }
    }

    /**
     * Stores the transfer handles the confirm step needs, then shows the confirmation dialog. If
     * any key read here is missing, including commission and totalAmount, the JSONException is
     * printed and no dialog appears.
     */
    public static void onPreTransferResponse(QrPayFlow flow, String responseData) {
        try {
            JSONObject prepaidRedeem = new JSONObject(responseData);
            flow.transferMessage = prepaidRedeem.getString("message");
            flow.authType = prepaidRedeem.getString("authType");
            flow.transferId = prepaidRedeem.getInt("transferId");
            flow.transferToken = prepaidRedeem.getString("transferToken");
            flow.refNum = prepaidRedeem.getString("refnum");
            // The value is discarded, but the getString call still requires the key to be present.
            prepaidRedeem.getString("commission");
            double fromAmountPrepaidRedeem = prepaidRedeem.getDouble("fromAmount");
            // toName, cashierName and merchantName are all overwritten with toAccount. This
            // replaces what the account-check reply set, so the slip and the friend confirmation
            // use this value.
            flow.toName = prepaidRedeem.getString("toAccount");
            flow.cashierName = prepaidRedeem.getString("toAccount");
            flow.merchantName = prepaidRedeem.getString("toAccount");
            // Same truncating format as in the offline summary: three decimals for JOD and two for
            // other currencies.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
            DecimalFormat df = (DecimalFormat) nf;
            df.setRoundingMode(RoundingMode.DOWN);
            df.applyPattern(prepaidRedeem.getString("fromCurrencyCode").equals("JOD") ? "#.###" : "#.##");
            String fromAmountStringPrepaidRedeem = df.format(fromAmountPrepaidRedeem);
            String toAmountStringPrepaidRedeem = String.valueOf(prepaidRedeem.getDouble("toAmount"));
            String toCurrencyCodePrepaidRedeem = prepaidRedeem.getString("toCurrencyCode");
            String fromCurrencyCodePrepaidRedeem = prepaidRedeem.getString("fromCurrencyCode");
            String exchangeRatePrepaidRedeem = String.valueOf(prepaidRedeem.getDouble("exchangeRate"));
            prepaidRedeem.getString("totalAmount");
            Activity a = flow.activity;
            // Service 1001 quotes the amount and currency label the user gave. 1002, 1012 and 1003
            // quote the server's truncated fromAmount, the to amount and the exchange rate. Any
            // other type leaves confirmMessage unchanged, empty on a new flow, and the dialog is
            // still shown.
            switch (flow.serviceType) {
                case "1001":
                    flow.confirmMessage = a.getString(R.string.pay_to_msg) + " " + flow.amount + " " + flow.currencyLabel + " " + a.getString(R.string.to) + " " + flow.toName + a.getString(R.string.question_mark);
                    break;
                case "1002":
                case "1012":
                    flow.confirmMessage = a.getString(R.string.pay_to_msg) + " " + fromAmountStringPrepaidRedeem + " " + fromCurrencyCodePrepaidRedeem + " " + a.getString(R.string.to) + " " + flow.toName + a.getString(R.string.question_mark) + "\n \n" + a.getString(R.string.to_amount) + " : " + toAmountStringPrepaidRedeem + " " + toCurrencyCodePrepaidRedeem + "\n \n" + a.getString(R.string.exchange_rate) + " : " + exchangeRatePrepaidRedeem;
                    break;
                case "1003":
                    flow.confirmMessage = a.getString(R.string.cash_out_to_msg) + " " + fromAmountStringPrepaidRedeem + " " + fromCurrencyCodePrepaidRedeem + " " + a.getString(R.string.from) + " " + flow.toName + a.getString(R.string.question_mark) + "\n \n" + a.getString(R.string.to_amount) + " : " + toAmountStringPrepaidRedeem + " " + toCurrencyCodePrepaidRedeem + "\n \n" + a.getString(R.string.exchange_rate) + " : " + exchangeRatePrepaidRedeem;
                    break;
            }
            // A non-static method is reached through the passed flow, because this helper is
            // static.
            flow.showConfirmDialog(flow.confirmMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the slip screen with the stored names and transferId plus fields from the confirm
     * reply. A JSONException propagates to the calling case in the callback, which prints it, and
     * no screen opens.
     */
    public static void openConfirmationSlip(QrPayFlow flow, JSONObject json) throws JSONException {
        Activity activity = flow.activity;
        // Cleared so that leaving the slip does not trigger the pre-services refresh.
        Prefs.putBoolean2(activity, "prefFromPreServices", false);
        Intent intent = new Intent(activity, PaymentConfirmationSlipActivity.class);
        intent.putExtra("merchantName", flow.merchantName);
        intent.putExtra("cashierName", flow.cashierName);
        intent.putExtra("transferId", flow.transferId);
        intent.putExtra("fromDashboardFlag", true);
        intent.putExtra("pmNewFlow", true);
        String service = flow.serviceType;
        // Only 1002 and 1012 are labelled pay-to-merchant; 1003 and any other type are labelled
        // cash-out.
        String tran = activity.getString(!service.equals("1002") && !service.equals("1012") ? R.string.cash_out : R.string.pay_to_merchant);
        intent.putExtra("transactionType", tran);
        intent.putExtra("refnum", json.isNull("referenceNumber") ? "" : json.getString("referenceNumber"));
        intent.putExtra("transferOn", json.isNull("transferOn") ? "" : json.getString("transferOn"));
        // referenceNumber, transferOn and fromAmount may be null and then show as empty. A null
        // fromCurrencyCode leaves the amount without a label.
        String amount = json.isNull("fromAmount") ? "" : (json.getString("fromAmount") + " " + (json.isNull("fromCurrencyCode") ? "" : AppUtils.getCurrencyLabel(activity, json.getString("fromCurrencyCode"))));
        intent.putExtra("amount", amount);
        // commission, totalAmount, message and both currency codes are required here. Commission
        // is labelled with the from currency and the total with the to currency.
        String commission = json.getString("commission") + " " + AppUtils.getCurrencyLabel(activity, json.getString("fromCurrencyCode"));
        intent.putExtra("commission", commission);
        String totalAmount = json.getString("totalAmount") + " " + AppUtils.getCurrencyLabel(activity, json.getString("toCurrencyCode"));
        intent.putExtra("totalAmount", totalAmount);
        intent.putExtra("message", json.getString("message"));
        // If a slip screen is already running in the task, the activities above it are closed
        // instead of stacking another instance on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Single-button, non-cancelable dialog, so the back key cannot dismiss it; only the OK button
     * can.
     */
    public static void showOkDialog(QrPayFlow flow, String msg) {
        Activity activity = flow.activity;
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_alert, null);
        Button dialogNo = dialogView.findViewById(R.id.btnOk);
        TextView txtDialogMessage = dialogView.findViewById(R.id.txtDialogMessage);

        txtDialogMessage.setText(msg);
        dialogNo.setText(R.string.ok);
        alert.setView(dialogView);
        alert.setCancelable(false);
        AlertDialog dialog = alert.create();
        dialog.show();
        // The OK button hands control to the mode-2 listener together with the flow and the
        // dialog.
        dialogNo.setOnClickListener(new PrepaidRedeemClickListener(flow, dialog, 2));
    }

    /**
     * Handles the pre-payment reply before a bill is confirmed. It decides whether the
     * confirmation needs a PIN.
     */
    public static void handleAuthResponse(QrPayFlow flow, String responseData) {
        try {
            JSONObject prepaidRedeem = new JSONObject(responseData);
            // message is optional; when it is absent, confirmMessage keeps its earlier value.
            // authType and reference are required.
            if (prepaidRedeem.has("message")) {
                flow.confirmMessage = prepaidRedeem.getString("message");
            }
            flow.authType = prepaidRedeem.getString("authType");
            flow.refNum = prepaidRedeem.getString("reference");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing failed partway, the fields keep their earlier values and this check still
        // runs; an authType left empty leads to the PIN dialog. authType "1" confirms at once with
        // an empty PIN.
        if (flow.authType.equals("1")) {
            flow.pin = "";
            flow.confirmScanPayment();
        } else {
            flow.showPinDialog(flow.confirmMessage, flow.serviceType);
        }
    }

    /**
     * Hides both loaders before showing the dialog, because this is the end of the getOrderDetails
     * request.
     */
    public static void showRedeemDialog(QrPayFlow flow, String orderId) {
        if (subMenuActivity.progressOverlay != null)
            subMenuActivity.progressOverlay.setVisibility(View.GONE);
        DashboardFragment.loadingLayout.setVisibility(View.GONE);
        Activity activity = flow.activity;
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_redeem_order, null);
        TextView order_id = dialogView.findViewById(R.id.order_id);
        Button redeemNow = dialogView.findViewById(R.id.btnRedeemNow);
        Button dialogNo = dialogView.findViewById(R.id.btnCancel);
        LinearLayout btns = dialogView.findViewById(R.id.btns);
        RecyclerView itemsRecyclerView = dialogView.findViewById(R.id.items_recycler_view);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // One line whose scanned redeem and cancel counts exceed its availability is enough to
        // block redemption of the whole order.
        if (flow.orderItems.size() > 0) {
            // an item whose scanned redeem and cancel counts exceed what is left makes the code unusable
            boolean exceedsQuantity = false;
            for (int s = 0; s < flow.orderItems.size(); ++s) {
                // For example, 2 available with 2 to redeem and 1 to cancel needs 3, so the check
                // fails.
                if (flow.orderItems.get(s).availableQuantity < (flow.orderItems.get(s).quantityToCancel + flow.orderItems.get(s).quantityToRedeem)) {
                    exceedsQuantity = true;
                    break;
                }
            }
            // When redemption is blocked, the button row sits directly under the header text and
            // only the second button, relabelled OK, remains. Otherwise the row is pinned to the
            // bottom, under the item list.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (exceedsQuantity) {
                params.addRule(RelativeLayout.BELOW, R.id.order_id);
                btns.setLayoutParams(params);
                redeemNow.setVisibility(View.GONE);
                order_id.setText(activity.getString(R.string.invalid_qt_qr));
                dialogNo.setText(activity.getString(R.string.ok));
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                btns.setLayoutParams(params);
                redeemNow.setVisibility(View.VISIBLE);
                order_id.setText(activity.getString(R.string.order_num) + orderId);
                OrderRedeemAdapter adapter = new OrderRedeemAdapter(activity, flow.orderItems);
                itemsRecyclerView.setAdapter(adapter);
            }
        } else {
            // An empty order gets the same blocked layout, with the nothing-to-redeem text.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.order_id);
            btns.setLayoutParams(params);
            redeemNow.setVisibility(View.GONE);
            order_id.setText(activity.getString(R.string.redeem_zero));
            dialogNo.setText(activity.getString(R.string.ok));
        }
        // The helper call builds the dialog from the builder and view with false passed as its
        // last argument; the dialog object it returns is used below.
        AlertDialog dialog = s0.b(alert, dialogView, false);
        // With SOFT_INPUT_ADJUST_RESIZE the window resizes when the keyboard opens, so the list
        // and buttons stay on screen.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        // The redeem button gets mode 3 along with the flow. The other button's listener gets the
        // dialog and code 10.
        redeemNow.setOnClickListener(new PrepaidRedeemClickListener(flow, dialog, 3));
        dialogNo.setOnClickListener(new DialogDismissListener(dialog, 10));
    }

    /**
     * Sends the token from the decode reply as {"token": ...}; the reply comes back tagged
     * RedeemOfflineQrCode. A failure while writing the body is printed, and nothing is sent.
     */
    public static void redeemOfflineToken(QrPayFlow flow, String token) {
        StringWriter sw4 = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(sw4);
            jsonWriter.beginObject();
            jsonWriter.name("token").value(token);
            jsonWriter.endObject();
            jsonWriter.close();
            AppController.getInstance().sendSecureRequest(flow.apiClient, "RedeemOfflineQrCode", "/api/v1.0/qrcodes/redeemOfflineQrCode", 1, "POST", sw4.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick one of several accounts. Each map holds mobileNumber, clientFullName,
     * destinationCode and destinationName. Any exception while building the dialog is printed, and
     * no picker appears.
     */
    public static void showFriendPicker(QrPayFlow flow, ArrayList<HashMap<String, String>> list) {
        Context context = flow.activity;
        try {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            TextView title = new TextView(context);
            title.setText(context.getString(R.string.select_friend));
            title.setPadding(10, 10, 10, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.pink_color, null));
            title.setTextSize(18.0F);
            title.setTypeface(null, Typeface.BOLD);
            builder.setCustomTitle(title);
            RecyclerView recyclerView = new RecyclerView(context, null);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The adapter gets a new list built from the maps, while the selection listener below
            // gets the original list.
            RecentFriendAdapter adapter = new RecentFriendAdapter(new ArrayList<>(list), false);
            recyclerView.setAdapter(adapter);
            builder.setView(recyclerView);
            builder.setNegativeButton(context.getString(R.string.cancel), new CancelClickListener(24));
            final Dialog dialog = builder.create();
            dialog.show();

            // The listener is attached after the dialog is shown. It receives the flow, the list
            // and the dialog, so the flow can continue from the selection.
            adapter.listener = new FriendSelectListener(flow, list, dialog);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posts the mobile number with a fixed bankNumber, useSwitch true and an empty
     * destinationCode. The reply returns to the shared account-check case in the callback.
     */
    public final void checkAccount() {

        if (subMenuActivity.progressOverlay != null)
            subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
        StringWriter sw4 = s0.d(DashboardFragment.loadingLayout, 0);
        try {

            JsonWriter jsonWriter = new JsonWriter(sw4);
            jsonWriter.beginObject();
            // The body is the same for all three service types; only the endpoint and tag differ.
            jsonWriter.name("bankNumber").value("89");
            jsonWriter.name("mobileNumber").value(mobileNumber);
            jsonWriter.name("useSwitch").value(true);
            jsonWriter.name("destinationCode").value("");
            jsonWriter.endObject();
            jsonWriter.close();
            // 1002 checks a merchant account, 1003 a cash-out account, and 1001 a friend account.
            // Each choice sets the tag the callback switches on.
            switch (serviceType) {
                case "1002":
                    requestTag = "checkPayToMerchantAccount";
                    apiPath = "palpayaccount/checkPayToMerchantAccount";
                    break;
                case "1003":
                    requestTag = "checkCashOutMerchantAccount";
                    apiPath = "palpayaccount/checkCashoutToMerchantAccount";
                    break;
                case "1001":
                    requestTag = "checkPayToFriendAccount";
                    apiPath = "palpayaccount/checkPayToFriendAccount";
                    break;
            }
            AppController.getInstance().sendSecureRequest(this.apiClient, requestTag,
                    "/api/v1.0/" + apiPath, 1, "POST",
                    sw4.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both loaders first, so every alert also ends the waiting state. It serves both errors
     * and success results.
     */
    public final void showAlert(String title, String msg) {
        if (subMenuActivity.progressOverlay != null)
            subMenuActivity.progressOverlay.setVisibility(View.GONE);
        DashboardFragment.loadingLayout.setVisibility(View.GONE);
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        View dialogView = View.inflate(this.activity, R.layout.dialog_confirm, null);
        Button dialogYes = dialogView.findViewById(R.id.btn_confirm);
        dialogYes.setText(R.string.ok);
        TextView message = dialogView.findViewById(R.id.txt_dialog_title);
        TextView my_message = dialogView.findViewById(R.id.txt_dialog_msg);
        message.setText(title);
        my_message.setText(msg);

        alert.setView(dialogView);
        alert.setCancelable(false);
        AlertDialog dialog = alert.create();
        dialog.show();
        // The only way out is the single button, because the dialog is non-cancelable and its
        // close icon is hidden. Its listener receives the flow, the dialog and the message text.
        dialogYes.setOnClickListener(new ClickActionListener(this, dialog, msg));
        dialogView.findViewById(R.id.close_image_view).setVisibility(View.GONE);
    }

    /**
     * Builds the redeem request lines from orderItems, one object per line in list order.
     */
    public final JSONArray buildRedeemArray() {
        JSONArray itemsArray = new JSONArray();
        for (int i = 0; i < orderItems.size(); ++i) {
            JSONObject redeems;
            redeems = new JSONObject();
            try {

                // For example, a line with id 7, 1 to cancel and 2 to redeem becomes
                // {"lineId":7,"quantityToCancel":1,"quantityToRedeem":2}.
                redeems.put("lineId", orderItems.get(i).id);
                redeems.put("quantityToCancel", orderItems.get(i).quantityToCancel);
                redeems.put("quantityToRedeem", orderItems.get(i).quantityToRedeem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            itemsArray.put(redeems);
        }
        return itemsArray;
    }

    /**
     * Maps the biller id to its merchant; the "MapToMerchant" reply fills mobileNumber and then
     * runs checkAccount.
     */
    public final void mapToMerchant() {
        if (subMenuActivity.progressOverlay != null)
            subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
        StringWriter sw6 = s0.d(DashboardFragment.loadingLayout, 0);
        try {
            JsonWriter jsonWriter = new JsonWriter(sw6);
            jsonWriter.beginObject();
            jsonWriter.name("propType").value("2");
            jsonWriter.name("propValue").value(billerId);
            jsonWriter.endObject();
            jsonWriter.close();
            AppController.getInstance().sendSecureRequest(apiClient, "MapToMerchant",
                    "/api/v1.0/prepaid/mapToMerchantId", 1, "POST", sw6.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the scanned serial as orderSerialNumber. The getOrderDetails reply rebuilds orderItems
     * and opens the redeem dialog.
     */
    public final void fetchOrderDetails(String serialNumber) {
        if (subMenuActivity.progressOverlay != null)
            subMenuActivity.progressOverlay.setVisibility(View.VISIBLE);
        StringWriter sw4 = s0.d(DashboardFragment.loadingLayout, 0);
        try {
            JsonWriter jsonWriter = new JsonWriter(sw4);
            jsonWriter.beginObject();
            jsonWriter.name("orderSerialNumber").value(serialNumber);
            jsonWriter.endObject();
            jsonWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent after the try block, with whatever the writer has produced by then.
        AppController.getInstance().sendSecureRequest(this.apiClient, "getOrderDetails", "/api/v1.0/prepaid/getOrderDetails", 1, "POST", sw4.toString().trim(), true);
    }

    /**
     * Completes a bill payment with the payload's bill fields, the refNum from the pre step and
     * the PIN. The reply is tagged scanConfirmAddPayments.
     */
    public final void confirmScanPayment() {
        StringWriter sw4 = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(sw4);
            jsonWriter.beginObject();
            jsonWriter.name("billingCycle").value(billingCycle);
            jsonWriter.name("payeeRef").value(payeeRef);
            jsonWriter.name("amount").value(amount);
            jsonWriter.name("fromAccount").value(fromAccount);
            jsonWriter.name("billerId").value(billerId);
            jsonWriter.name("serviceNumber").value(serviceNumber);
            jsonWriter.name("refnum").value(refNum);
            // The PIN is empty when authType was "1"; otherwise it holds whatever the PIN dialog's
            // listener stored.
            jsonWriter.name("pin").value(pin);
            jsonWriter.endObject();
            jsonWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppController.getInstance().sendSecureRequest(this.apiClient,
                "scanConfirmAddPayments", "/api/v1.0/prepaid/scanConfirmPayment", 1, "POST",
                sw4.toString().trim(), true);
    }

    /**
     * Sends the PIN with the transferId, transferToken and refNum taken from
     * onPreTransferResponse, so it must run after a successful pre-transfer.
     */
    public final void confirmTransfer() {
        StringWriter sw = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(sw);
            jsonWriter.beginObject();
            jsonWriter.name("pin").value(pin);
            jsonWriter.name("transferId").value(transferId);
            jsonWriter.name("transferToken").value(transferToken);
            jsonWriter.name("refnum").value(refNum);
            // 1002 and 1012 share the merchant endpoint, whose reply needs the acknowledgement
            // step before the slip. 1003 and 1001 receive their result directly.
            switch (serviceType) {
                case "1012":
                case "1002":
                    requestTag = "confirmMerchantTransfer";
                    apiPath = "palpayaccount/Qr/ConfirmPtmTransfer";
                    break;
                case "1003":
                    requestTag = "confirmCashOutMerchantTransfer";
                    apiPath = "palpayaccount/confirmCashoutToMerchantTransfer";
                    break;
                case "1001":
                    requestTag = "confirmFriendTransfer";
                    apiPath = "palpayaccount/confirmPayToFriendTransfer";
                    // The extra fields are written before endObject, so they are part of the same
                    // object. toName holds the toAccount value set by the pre reply.
                    jsonWriter.name("destinationCode").value(destinationCode);
                    jsonWriter.name("toName").value(toName);
                    break;
            }
            jsonWriter.endObject();
            jsonWriter.close();
            AppController.getInstance().sendSecureRequest(this.apiClient, requestTag,
                    "/api/v1.0/" + apiPath, 1, "POST",
                    sw.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the PIN prompt. The field accepts digits only, masks them and stops at 12 characters,
     * and the prompt text appears as the title's hint.
     */
    public final void showPinDialog(String str, String service) {
        // Stores 9 under prefReceivedSmsType before the dialog opens.
        Prefs.putInt2(9, this.activity, "prefReceivedSmsType");
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        View dialogView = View.inflate(this.activity, R.layout.dialog_get_pin, null);
        pinEditText = dialogView.findViewById(R.id.etxtOtp);
        Button dialogYes = dialogView.findViewById(R.id.btnSetOtp);
        Button dialogNo = dialogView.findViewById(R.id.cancel);
        TextView hint = dialogView.findViewById(R.id.txt_otp_dialog_title);
        pinEditText.setHint("");
        pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A LengthFilter of 12 caps the number of characters typed.
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        hint.setHint(str);
        alert.setCancelable(false);
        alert.setView(dialogView);
        AlertDialog dialog = alert.create();
        dialog.show();
        dialogYes.setOnClickListener(new ClickDispatcher(3, dialog, this, service));
        dialogNo.setOnClickListener(new PrepaidRedeemClickListener(this, dialog, 1));
    }

    /**
     * Non-cancelable confirmation of the pre-transfer quote. The text comes from
     * onPreTransferResponse.
     */
    public final void showConfirmDialog(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        View dialogView = View.inflate(this.activity, R.layout.dialog_custom, null);
        Button dialogYes = dialogView.findViewById(R.id.btnOk);
        Button dialogNo = dialogView.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = dialogView.findViewById(R.id.txtDialogMessage);

        txtDialogMessage.setText(message);
        dialogYes.setText(this.activity.getString(R.string.confirm));
        alert.setView(dialogView);
        alert.setCancelable(false);
        AlertDialog dialog = alert.create();
        dialog.show();
        // Confirm goes to the mode-1 listener. Cancel goes to ClickHandler with code 21, the flow
        // and the dialog.
        dialogYes.setOnClickListener(new ScanPaymentClickListener(this, dialog, 1));
        dialogNo.setOnClickListener(new ClickHandler(21, this, dialog));
    }

    /**
     * Sends the source account, the amount as text and an empty description, plus fields that
     * depend on the service type. The reply is handled by onPreTransferResponse.
     */
    public final void sendPreTransfer() {

        StringWriter sw2 = new StringWriter();

        try {
            JsonWriter jsonWriter = new JsonWriter(sw2);
            jsonWriter.beginObject();
            jsonWriter.name("fromAccount").value(fromAccount);
            jsonWriter.name("amount").value(amount);
            jsonWriter.name("desc").value("");
            // 1002 and 1012 send the full scanned text and payeeRef. 1003 sends the mobile number.
            // 1001 sends the destination code, name and mobile number.
            switch (serviceType) {
                case "1012":
                case "1002":
                    requestTag = "preMerchantTransfer";
                    apiPath = "palpayaccount/Qr/PrePtmTransfer";
                    // Reads the static qrPayload, which holds the text of the most recently
                    // constructed flow.
                    jsonWriter.name("qrOrMobile").value(qrPayload);
                    jsonWriter.name("issuerReference").value(payeeRef);
                    break;
                case "1003":
                    requestTag = "preCashOutMerchantTransfer";
                    apiPath = "palpayaccount/preCashoutToMerchantTransfer";
                    jsonWriter.name("mobileNumber").value(mobileNumber);
                    break;
                case "1001":
                    requestTag = "preFriendTransfer";
                    apiPath = "palpayaccount/prePayToFriendTransfer";
                    jsonWriter.name("destinationCode").value(destinationCode);
                    jsonWriter.name("toName").value(toName);
                    jsonWriter.name("mobileNumber").value(mobileNumber);
                    break;
            }
            jsonWriter.endObject();
            jsonWriter.close();
            AppController.getInstance().sendSecureRequest(this.apiClient, requestTag, "/api/v1.0/" + apiPath, 1, "POST", sw2.toString().trim(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns unparseable text into 0, which callers treat as no amount: "abc" and "" give 0, while
     * "12.5" gives 12.5. Callers pass amount, which the constructor sets to at least an empty
     * string.
     */
    private static double parseAmountOrZero(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns null for a non-integer id such as "12a" or "", which skips the vendor lookup; "12"
     * gives 12.
     */
    private static Integer parseBillerId(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The parameter receives the currency label. It only decides which input filter the amount
     * field gets.
     */
    public final void showAmountDialog(String formattedAmount) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
        View dialogView = View.inflate(this.activity, R.layout.dialog_amount, null);
        TextView txtDialogHeader = dialogView.findViewById(R.id.txtDialogHeader);
        Button dialogYes = dialogView.findViewById(R.id.btnOk);
        Button dialogNo = dialogView.findViewById(R.id.btnCancel);
        EditTextRegular etxtAmount = dialogView.findViewById(R.id.etxt_amount);
        txtDialogHeader.setVisibility(View.GONE);
        // A label equal to "JOD" gets the filter built with 6 and 3; any other label gets 6 and 2.
        if (formattedAmount.equals("JOD"))
            etxtAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 3)});

        else
            etxtAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        // A one-element array shared with the OK listener, so that the listener has a slot it can
        // write to.
        String[] sendAmount = new String[1];
        alert.setView(dialogView);
        alert.setCancelable(false);
        AlertDialog dialog = alert.create();
        dialog.show();
        // OK hands the flow, the array, the amount field and the dialog to ConfirmClickListener.
        // Cancel gets the dialog with code 9.
        dialogYes.setOnClickListener(new ConfirmClickListener(this, sendAmount, etxtAmount, dialog));
        dialogNo.setOnClickListener(new DialogDismissListener(dialog, 9));
    }
}
