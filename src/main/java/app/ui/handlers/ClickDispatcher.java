/*
 * Routes clicks from several screens through one listener: the kind fixed at construction picks a
 * branch, which casts the three stored references to the types it needs. Kind 0 sends a card
 * currency change, kind 1 validates login fields before logging in, kind 2 records terms
 * acceptance, and any other kind submits a QR payment or transfer PIN. A kind paired with
 * references of the wrong types fails with a ClassCastException only when the view is clicked.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.cards.CardDetailsActivity;

import java.io.StringWriter;

import app.auth.LoginFragment;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.QrPayFlow;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Per kind: 0 expects a CardDetailsActivity, a RadioGroup and a container View; 1 a
     * LoginFragment and the username and password EditTexts; 2 a LoginFragment, the terms CheckBox
     * and its error TextView; any other kind a QrPayFlow, its AlertDialog and a transaction type
     * String.
     */
    public final int kind;
    public final Object target;
    public final KeyEvent.Callback secondary;
    public final Object extra;

    /**
     * Arguments come as secondary before target, unlike the field order, so callers must pass them
     * in this order.
     */
    public ClickDispatcher(int kind, KeyEvent.Callback secondary, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.secondary = secondary;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        Object target = this.target;
        KeyEvent.Callback secondary = this.secondary;
        Object extra = this.extra;
        switch (kind) {
            case 0:
                CardDetailsActivity activity = (CardDetailsActivity) target;
                RadioGroup radioGroup = (RadioGroup) secondary;
                View container = (View) extra;
                // ignore taps that come within a second of the last handled one
                if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000) {
                } else {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // Looked up before the -1 check but only dereferenced once an option is known
                    // to be checked.
                    RadioButton radioBtn = container.findViewById(selectedId);
                    if (selectedId == -1) {
                        activity.alerts.showError(activity.getString(R.string.select_currency));
                    } else {
                        activity.dialog.dismiss();
                        // If the checked label matches none of the three currencies, val stays
                        // empty and newCurrency keeps its previous value while the request is
                        // still sent.
                        String cardId = activity.card.cardId, val = "";
                        String ss = radioBtn.getText().toString();
                        // numeric ISO 4217 currency codes
                        if (ss.equals(activity.getString(R.string.shekel))) {
                            activity.newCurrency = activity.getString(R.string.shekel_account);
                            val = "376";
                        } else if (ss.equals(activity.getString(R.string.dollar))) {
                            activity.newCurrency = activity.getString(R.string.dollar_account);
                            val = "840";
                        } else if (ss.equals(activity.getString(R.string.dinnar))) {
                            activity.newCurrency = activity.getString(R.string.dinnar_account);
                            val = "400";
                        }
                        activity.loadingLayout.setVisibility(View.VISIBLE);
                        // Blocks all touches on the window until the flag is cleared, which the
                        // offline branch does right away.
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        StringWriter writer = new StringWriter();
                        try {
                            JsonWriter jasWriter = new JsonWriter(writer);
                            jasWriter.beginObject();
                            jasWriter.name("cardId").value(cardId);
                            jasWriter.name("currency").value(val);
                            jasWriter.endObject();
                            jasWriter.close();
                            // When offline, the loading layout and the touch block set above are
                            // undone before the connectivity message is shown.
                            if (AppUtils.isOnline(activity.context))
                                AppController.getInstance().sendSecureRequest(activity.apiClient, "changeCardCurrency", "/api/v1.0/cards/setPrimaryCurrencyDC", 1, "POST", writer.toString().trim(), true);
                            else {
                                activity.loadingLayout.setVisibility(View.GONE);
                                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                activity.alerts.showInfo(activity.getString(R.string.toast_info_connectivity));
                            }
                        } catch (Exception e) {
                            // Any failure while building the body or sending it is only logged.
                            e.printStackTrace();
                        }
                    }
                }
                return;
            case 1:
                LoginFragment lf = (LoginFragment) target;
                EditText edtUserName = (EditText) secondary, edtPassword = (EditText) extra;
                // Both inputs are stored on the fragment before validation, so they are updated
                // even when an alert is shown.
                lf.username = edtUserName.getText().toString();
                lf.password = edtPassword.getText().toString();
                // Checks run in order and stop at the first failure: username "abcd" with an empty
                // password shows the empty-password alert, not the short-username one.
                if (TextUtils.isEmpty(lf.username)) {
                    AppUtils.showAlert(lf.activity, "", lf.getString(R.string.enter_empty_username));
                } else if (TextUtils.isEmpty(lf.password)) {
                    AppUtils.showAlert(lf.activity, "", lf.getString(R.string.enter_empty_password));
                } else if (lf.username.length() < 5) {
                    AppUtils.showAlert(lf.activity, "", lf.getString(R.string.enter_valid_username));
                } else if (lf.password.length() < 3) {
                    AppUtils.showAlert(lf.activity, "", lf.getString(R.string.enter_valid_password));
                } else {
                    // The flag is written only when both fields pass, just before login starts.
                    Prefs.putBoolean2(lf.activity, "prefFromPreServices", true);
                    lf.login();
                }
                return;
            case 2:
                LoginFragment fragment = (LoginFragment) target;
                CheckBox checkBox = (CheckBox) secondary;
                TextView txtTermsError = (TextView) extra;
                // Assigns the checkbox state to termsAccepted; the error text is hidden on
                // checking, but unchecking does not show it again.
                if (fragment.termsAccepted = checkBox.isChecked())
                    txtTermsError.setVisibility(View.GONE);
                return;
            default:
                QrPayFlow handler = (QrPayFlow) target;
                AlertDialog dialog = (AlertDialog) secondary;
                String transactionType = (String) extra;
                // The PIN comes from QrPayFlow's static pinEditText, not from the dialog passed
                // in, and is read before that dialog is dismissed.
                String pin = QrPayFlow.pinEditText.getTextConvert().toString().trim();
                dialog.dismiss();
                handler.pin = pin;
                // Types 1001, 1002 and 1003 confirm a transfer; every other value confirms a scan
                // payment.
                if (transactionType.equals("1001") || transactionType.equals("1002") || transactionType.equals("1003"))
                    handler.confirmTransfer();
                else
                    handler.confirmScanPayment();
        }
    }
}
