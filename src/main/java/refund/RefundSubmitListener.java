package refund;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.util.JsonWriter;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.reports.RefundTransactionsActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;

import app.auth2.AppUtils;

/**
 * The OK button of the refund dialog: checks the amount (more than zero, at most what was paid)
 * and asks for the refund of the transaction; the answer comes tagged "walletRefund".
 */
public final class RefundSubmitListener implements View.OnClickListener {
    public final RefundTransactionsActivity activity;
    public final String[] amountHolder;
    public final EditTextRegular amountField;
    public final EditTextRegular notesField;
    public final AlertDialog dialog;

    public RefundSubmitListener(RefundTransactionsActivity activity, String[] amountHolder, EditTextRegular amountField,
                                EditTextRegular notesField, AlertDialog dialog) {
        this.activity = activity;
        this.amountHolder = amountHolder;
        this.amountField = amountField;
        this.notesField = notesField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RefundTransactionsActivity a = this.activity;
        if (SystemClock.elapsedRealtime() - a.lastClickTime < 1000) {
            return;
        }
        a.lastClickTime = SystemClock.elapsedRealtime();
        amountHolder[0] = amountField.getTextConvert().toString().trim();
        String amount = amountHolder[0];
        if (amount.isEmpty()) {
            AppUtils.showToast(a, a.getString(R.string.enter_amount));
            return;
        }
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            AppUtils.showToast(a, a.getString(R.string.toast_err_invalid_amount));
            return;
        }
        if (value <= 0 || value > a.refundAmount) {
            AppUtils.showToast(a, a.getString(R.string.toast_err_invalid_amount));
            return;
        }
        if (!AppUtils.isNetworkAvailable(a)) {
            AppUtils.showToast(a, a.getString(R.string.toast_info_connectivity));
            return;
        }
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.beginObject();
            jsonWriter.name("refnum").value(a.statement.get("refnum"));
            jsonWriter.name("amount").value(value);
            jsonWriter.name("notes").value(notesField.getTextConvert().toString().trim());
            jsonWriter.endObject();
            jsonWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        dialog.dismiss();
        a.loadingLayout.setVisibility(View.VISIBLE);
        AppController.getInstance().sendSecureRequest(a.apiClient, "walletRefund", "/api/v1.0/palpayaccount/walletRefund", 1, "POST", stringWriter.toString().trim(), true);
    }
}
