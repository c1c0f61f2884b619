/*
 * Runs a transfer that moves a bill amount through another currency account, using one ApiClient
 * whose callback advances the flow by event name. The constructor shows the overlay and asks for
 * exchange rates. The rate reply stores buy and sell rates and calls showTransferOptions, which
 * offers the other currency accounts able to cover the amount. A preTransfer reply stores the
 * token, id and reference and opens the PIN dialog, whose confirm button posts confirmTransfer. A
 * successful confirmation refreshes balances and then reloads the bill list. Fields are public
 * mutable state shared with the listener classes.
 */
package transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.SwitchClickListener;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;
import com.landadex.wallet.utils.EditTextRegular;

import ui.widget.MessageHelper;
import network.ApiClient;
import app.model.BillDetails;

import app.listeners2.ActionClickListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransferController {
    /**
     * Static so ConfirmClickListener can read it; each showPinDialog call overwrites it with the
     * newest dialog's field.
     */
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular pinField;
    /**
     * The amount passed in, from which showTransferOptions subtracts the bill fee.
     */
    public double amount;
    public final Activity activity;
    public final ApiClient apiRequest;
    public final FrameLayout overlayLayout;
    /**
     * Value 1 reloads the payee bills list after balances refresh; any other value reloads the
     * open bills list.
     */
    public final int screenType;
    public final BillDetails transferRequest;
    public final MessageHelper messenger;
    public TextView titleView;
    public LinearLayout container;
    public TextView messageView;
    public EditTextRegular sourceField;
    public EditTextRegular targetField;
    public String message = null;
    public double fromAmount;
    public ArrayList accountsToDisplay = new ArrayList();
    public Map<String, String> accountData = new HashMap<>();
    /**
     * Set by showTransferOptions to the account number of the source currency's balance map.
     */
    public String accountNumber = "";
    public String selectedAccountNumber = "";
    /**
     * Set by the preTransfer reply; "1" makes showPinDialog hide the PIN field and clear pin.
     */
    public String authType = null;
    /**
     * transferId and transferToken come from the preTransfer reply and are sent back in the
     * confirm body.
     */
    public int transferId = 0;
    public String transferToken = "";
    public String pin = "";
    public AlertDialog dialog;
    public String transferOn;
    /**
     * Always holds a dollar amount: showTransferOptions compares it with the dollar balance.
     */
    public double requiredAmount;
    /**
     * Always holds a shekel amount, compared with the shekel balance.
     */
    public double convertedAmount;
    /**
     * A, B and C rates come from the isoCode 376, 840 and 400 rows and are paired in the formulas
     * with the shekel, dollar and dinar accounts respectively.
     */
    public double buyRateB;
    public double buyRateA;
    public double buyRateC;
    public double sellRateC;
    public double sellRateA;
    public double sellRateB;
    /**
     * Always holds a dinar amount, compared with the dinar balance.
     */
    public double secondaryAmount;
    public String refNumber;
    public ArrayList accountOptions = null;
    public FrameLayout progressView;
    public boolean submitting = false;
    /**
     * Read and written by ConfirmClickListener for its one-second tap guard.
     */
    public long lastClickTime = 0L;

    public TransferController(ScreenGuardActivity screenActivity, FrameLayout overlay, BillDetails request, double transferAmount, int type) {
        this.amount = 0.0D;
        // Every request sent through apiRequest reports here, and the overlay is hidden first for
        // each event.
        ApiClient.Callback callback = new ApiClient.Callback() {
            @Override
            public final void onResponse(String event, String data, String message, boolean success) {
                TransferController.this.overlayLayout.setVisibility(View.GONE);

                switch (event) {
                    case "preTransfer":
                        if (success && data != null) {
                            progressView.setVisibility(View.GONE);
                            try {
                                JSONObject json = new JSONObject(data);
                                TransferController.this.message = json.getString("message");
                                authType = json.getString("authType");
                                transferToken = json.getString("transferToken");
                                transferId = json.getInt("transferId");
                                refNumber = json.getString("refnum");
                                // Formatting with a US locale keeps a point as separator and four
                                // places, e.g. "3.7" becomes "3.7000".
                                String exchangeRate = String.format(new Locale("en", "US"), "%.4f", Double.parseDouble(json.getString("exchangeRate")));
                                transferOn = json.getString("transferOn");
                                String fromAmount = json.getString("fromAmount");
                                String toAmount = json.getString("toAmount");
                                // authType must already be set here, because showPinDialog calls
                                // equals on it.
                                showPinDialog(TransferController.this.message, fromAmount, toAmount, exchangeRate);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Returning skips the shared failure toast below; a JSON error is only
                            // printed.
                            return;
                        }

                        break;

                    case "palpayAccounts":
                        // A failed reply for this event returns without any toast.
                        if (success && data != null) {
                            progressView.setVisibility(View.GONE);
                            try {
                                JSONArray accounts = new JSONArray(data);
                                AppController.loadBalances(accounts);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Balances are loaded before the bill list reloads, so the list is
                            // rebuilt after the new balances are stored.
                            if (screenType == 1) {
                                PayeeBillsActivity.loadBills(true);

                            } else {
                                MyOpenBillsActivity.loadBills(true);
                            }
                        }

                        return;

                    case "confirmTransfer":
                        if (success && data != null) {
                            AppController.getInstance().getClass();
                            // Hands over this controller's ApiClient, so the balance reply is
                            // delivered to this same callback.
                            AppController.fetchPalPayAccounts(apiRequest);
                            return;
                        }

                        break;

                    case "currencyExchangeRate":
                        if (success && data != null) {
                            try {
                                JSONArray jsonResponse = new JSONArray(data);
                                // Rows with other iso codes are skipped; a code that never appears
                                // leaves its rates at 0.0.
                                for (int i = 0; i < jsonResponse.length(); ++i) {
                                    switch (jsonResponse.getJSONObject(i).getString("isoCode")) {
                                        case "376":
                                            sellRateA = jsonResponse.getJSONObject(i).getDouble("sellRate");
                                            buyRateA = jsonResponse.getJSONObject(i).getDouble("buyRate");
                                            break;
                                        case "840":
                                            sellRateB = jsonResponse.getJSONObject(i).getDouble("sellRate");
                                            buyRateB = jsonResponse.getJSONObject(i).getDouble("buyRate");
                                            break;
                                        case "400":
                                            sellRateC = jsonResponse.getJSONObject(i).getDouble("sellRate");
                                            buyRateC = jsonResponse.getJSONObject(i).getDouble("buyRate");
                                            break;
                                    }
                                }

                                // Options are computed only after every row is read; a JSON error
                                // skips them, so no dialog appears.
                                showTransferOptions(TransferController.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        return;

                    default:
                        return;
                }

                // failed preTransfer or confirmTransfer
                progressView.setVisibility(View.GONE);
                // Here message is the callback parameter holding the server's text, which hides
                // the field of the same name.
                AppUtils.showToast(activity, message);
            }
        };
        this.activity = screenActivity;
        this.messenger = new MessageHelper(screenActivity);
        this.apiRequest = new ApiClient(callback);
        this.overlayLayout = overlay;
        this.transferRequest = request;
        this.amount = transferAmount;
        this.screenType = type;
        // The overlay stays visible until the rate reply reaches the callback.
        overlay.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(this.apiRequest, "currencyExchangeRate", "/api/v1.0/info/exchangeRates", 0, "GET", "",false);
    }

    // Offers the other currency accounts whose balance covers the converted amount.
    public static void showTransferOptions(TransferController controller) {
        // Dereferencing controller makes a null argument fail here with NullPointerException.
        controller.getClass();

        // A new list per call keeps options from an earlier run from carrying over.
        controller.accountOptions = new ArrayList();
        String sourceAccount = controller.transferRequest.sourceAccount;
        String currencyCode = AppUtils.getCurrencyCode(sourceAccount);
        // The fee comes off first, e.g. amount 105 with fee 5 gives fromAmount 100.
        controller.fromAmount = controller.amount - controller.transferRequest.fee;
        // Each balance map must hold a numeric availableBalance, or parsing throws before any
        // option is built.
        double shekelBalance = Double.parseDouble(AppController.shekelBalances.get("availableBalance"));
        double dollarBalance = Double.parseDouble(AppController.dollarBalances.get("availableBalance"));
        double dinarBalance = Double.parseDouble(AppController.dinarBalances.get("availableBalance"));
        // A US-locale DecimalFormat prints a point separator, so each rounded string parses back
        // with Double.parseDouble.
        DecimalFormat format = (DecimalFormat)NumberFormat.getNumberInstance(new Locale("en", "US"));

        // A source code other than these three adds no options and leads to the plain message
        // below.
        switch(currencyCode) {
            case "99":
                format.applyPattern("0.00");
                controller.fromAmount = Double.parseDouble(format.format(controller.fromAmount));
                // The cross rate gives the dollars needed: with fromAmount 100.00, sellRateB 3.70
                // and buyRateA 1.00, dollarRate is 3.70 and requiredAmount rounds 27.027 to 27.03.
                double dollarRate = controller.sellRateB / controller.buyRateA;
                double dinarRate = controller.sellRateC / controller.buyRateA;
                controller.requiredAmount = Double.parseDouble(format.format(controller.fromAmount / dollarRate));
                controller.secondaryAmount = Double.parseDouble(format.format(controller.fromAmount / dinarRate));
                controller.accountNumber = AppController.shekelBalances.get("accountNumber");
                HashMap shekelOption;
                // A balance equal to the needed amount still qualifies; list order here is the
                // picker's row order.
                if(dollarBalance >= controller.requiredAmount) {
                    shekelOption = new HashMap();
                    shekelOption.put("currencyCode", "1");
                    controller.accountOptions.add(shekelOption);
                }

                if(dinarBalance >= controller.secondaryAmount) {
                    shekelOption = new HashMap();
                    shekelOption.put("currencyCode", "29");
                    controller.accountOptions.add(shekelOption);
                }
                break;
            case "1":
                format.applyPattern("0.00");
                controller.fromAmount = Double.parseDouble(format.format(controller.fromAmount));
                // The same cross-rate scheme divides by the dollar buy rate, yielding shekel and
                // dinar amounts.
                double shekelRate = controller.sellRateA / controller.buyRateB;
                double dinarRateFromDollar = controller.sellRateC / controller.buyRateB;
                controller.convertedAmount = Double.parseDouble(format.format(controller.fromAmount / shekelRate));
                controller.secondaryAmount = Double.parseDouble(format.format(controller.fromAmount / dinarRateFromDollar));
                controller.accountNumber = AppController.dollarBalances.get("accountNumber");
                HashMap dollarOption;
                if(shekelBalance >= controller.convertedAmount) {
                    dollarOption = new HashMap();
                    dollarOption.put("currencyCode", "99");
                    controller.accountOptions.add(dollarOption);
                }

                if(dinarBalance >= controller.secondaryAmount) {
                    dollarOption = new HashMap();
                    dollarOption.put("currencyCode", "29");
                    controller.accountOptions.add(dollarOption);
                }
                break;
            case "29":
                // Dinar amounts keep three places, e.g. 70.1234 becomes 70.123.
                format.applyPattern("0.000");
                controller.fromAmount = Double.parseDouble(format.format(controller.fromAmount));
                // E.g. sellRateA 1.0 over buyRateC 5.0 gives 0.2, so fromAmount 10.000 needs
                // convertedAmount 50.000 shekels.
                double shekelRateFromDinar = controller.sellRateA / controller.buyRateC;
                double dollarRateFromDinar = controller.sellRateB / controller.buyRateC;
                controller.requiredAmount = Double.parseDouble(format.format(controller.fromAmount / dollarRateFromDinar));
                controller.convertedAmount = Double.parseDouble(format.format(controller.fromAmount / shekelRateFromDinar));
                controller.accountNumber = AppController.dinarBalances.get("accountNumber");
                HashMap dinarOption;
                if(dollarBalance >= controller.requiredAmount) {
                    dinarOption = new HashMap();
                    dinarOption.put("currencyCode", "1");
                    controller.accountOptions.add(dinarOption);
                }

                if(shekelBalance >= controller.convertedAmount) {
                    dinarOption = new HashMap();
                    dinarOption.put("currencyCode", "99");
                    controller.accountOptions.add(dinarOption);
                }
        }

        // The dialog offers to go on with another account; OK passes the source account to
        // SwitchClickListener, and Cancel only dismisses controller.dialog.
        if(controller.accountOptions.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(controller.activity);
            LayoutInflater inflater = controller.activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_custom, (ViewGroup)null);
            TextView messageText = (TextView)view.findViewById(R.id.txtDialogMessage);
            Button okButton = (Button)view.findViewById(R.id.btnOk);
            Button cancelButton = (Button)view.findViewById(R.id.btnCancel);
            messageText.setText(controller.activity.getString(R.string.no_sufficient_balance).concat("\n".concat(controller.activity.getString(R.string.transfer_now))));
            okButton.setOnClickListener(new SwitchClickListener(23, controller, sourceAccount));
            cancelButton.setOnClickListener(new SelectAccountClickListener(controller, 0));
            // Not cancelable, so only its buttons close it.
            builder.setCancelable(false);
            builder.setView(view);
            // Kept in controller.dialog so SelectAccountClickListener action 0 can dismiss it.
            controller.dialog = builder.create();
            controller.dialog.show();
        } else {
            // With no covering account only a message is shown and no dialog opens.
            controller.messenger.showMessage(controller.activity.getString(R.string.no_sufficient_balance));
        }

    }

    /**
     * Builds the confirm dialog showing the amounts and rate from the preTransfer reply, a PIN
     * field and buttons wired to ConfirmClickListener and ActionClickListener.
     */
    public final void showPinDialog(String message, String fromAmount, String toAmount, String exchangeRate) {
        final Activity activity = this.activity;
        Prefs.putInt2(6,activity, "prefReceivedSmsType");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_transfer_between_account_pin, (ViewGroup)null);
        // Replacing the static field lets ConfirmClickListener read the PIN from this newest
        // dialog.
        pinField = (EditTextRegular)view.findViewById(R.id.etxt_pin_code);
        Button okButton = (Button)view.findViewById(R.id.btnActivate);
        Button cancelButton = (Button)view.findViewById(R.id.btnCancel);
        TextView messageText = (TextView)view.findViewById(R.id.txtDialogMessage);
        TextView fromAmountText = (TextView)view.findViewById(R.id.txtFromAmount);
        TextView toAmountText = (TextView)view.findViewById(R.id.txtToAmount);
        TextView exchangeRateText = (TextView)view.findViewById(R.id.txtExchangeRate);
        fromAmountText.setText(fromAmount);
        toAmountText.setText(toAmount);
        exchangeRateText.setText(exchangeRate);

        // Hidden or not, ConfirmClickListener still copies this field's text into pin on confirm.
        if(this.authType.equals("1")) {
            this.pin = "";
            pinField.setVisibility(View.GONE);
        } else {
            pinField.setVisibility(View.VISIBLE);
        }

        pinField.setHint("");
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // A single twelve-character length filter replaces any filters the field already had.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(12)};
        pinField.setFilters(inputFilters);
        // The server message is shown as the text view's hint, not its text.
        messageText.setHint(message);
        // Action 1 takes ConfirmClickListener's submit path, not its form reset.
        okButton.setOnClickListener(new ConfirmClickListener(1, this));
        cancelButton.setOnClickListener(new ActionClickListener(5, this));
        builder.setCancelable(false);
        builder.setView(view);
        // Stored in dialog so ConfirmClickListener can dismiss it before sending.
        this.dialog = builder.create();
        this.dialog.show();
    }
}
