/*
 * Shows one transfer passed in the intent and lets the user start a refund for it. onCreate reads
 * the serialized map (its keys match the maps ShortStatementActivity builds from its transfers
 * response) and fills the detail views. The refund button is visible only for transfer type code
 * "9" with a non-empty reference number. Tapping the button opens a non-cancelable dialog with
 * amount and notes fields, whose OK button is handled by RefundSubmitListener. A response named
 * "walletRefund" hides the overlay, then shows a success dialog or the error.
 */
package com.landadex.wallet.ui.reports;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import app.adapter.SwitchClickListener;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.ui.handlers.DismissClickListener;

import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.Map;

import refund.RefundSubmitListener;

import ui.widget.DecimalDigitsInputFilter;

import network.ApiClient;

public class RefundTransactionsActivity extends ScreenGuardActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * This self-reference is what the anonymous responseListener uses as its Context for strings,
     * dialogs and layout inflation.
     */
    public RefundTransactionsActivity refundActivity;
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public Map<String, String> statement;
    /**
     * This is the time, from SystemClock.elapsedRealtime, of the last accepted tap on the refund
     * button; onClick uses it for its one-second debounce.
     */
    public long lastClickTime = 0L;
    /**
     * This is parsed from toAmount, while the amount shown on screen comes from fromAmount.
     */
    public Double refundAmount;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_transactions);
        final Toolbar myToolBar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        refundActivity = this;
        apiClient = new ApiClient(responseListener);
        loadingLayout = findViewById(R.id.layoutLoading);

        final TextView serviceName = findViewById(R.id.service_name);
        final TextView clientNameText = findViewById(R.id.txt_client_name);
        final TextView refText = findViewById(R.id.txt_ref);
        final TextView cashierText = findViewById(R.id.txt_cashier);
        final TextView dateText = findViewById(R.id.txt_date);
        final TextView amountText = findViewById(R.id.txt_amount);
        Button btnRefund = findViewById(R.id.btn_refund);

        if (getIntent().hasExtra("extraTitle")) {
            final String title = getIntent().getStringExtra("extraTitle");
            serviceName.setText(title);
        }

        // Precondition: the extra must be present under exactly this key and must hold string
        // values. If it is absent, statement is null and the next line throws.
        statement = (Map<String, String>) getIntent().getSerializableExtra("extraSatement");
        // toAmount must hold a number; otherwise Double.parseDouble throws and onCreate stops
        // here.
        refundAmount = Double.parseDouble(statement.get("toAmount"));
        clientNameText.setText(statement.get("clientName"));
        cashierText.setText(statement.get("paidTo"));
        dateText.setText(statement.get("completedOn"));
        refText.setText(statement.get("refnum"));
        // Amount and currency are joined with a space, so fromAmount "50" and fromCurrency "USD"
        // display as "50 USD".
        amountText.setText(statement.get("fromAmount").concat(" ").concat(statement.get("fromCurrency")));
        // Both conditions must hold for the button to show. ShortStatementActivity stores a JSON
        // null refNum as "", so such transfers get no refund button. The keys transferTypeCode and
        // refnum must be present, or equals is called on null.
        btnRefund.setVisibility(statement.get("transferTypeCode").equals("9") && !statement.get("refnum").equals("") ? View.VISIBLE : View.GONE);
        btnRefund.setOnClickListener(this);
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public void onClick(View v) {
        // Any tap within 1000 ms of the last accepted refund tap is dropped, whichever view was
        // tapped. The timestamp only changes when the refund button matches.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        if (v.getId() == R.id.btn_refund) {
            lastClickTime = SystemClock.elapsedRealtime();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final View innerView = View.inflate(this, R.layout.dialog_refund_input, null);
            final Button btnOk = innerView.findViewById(R.id.btnOk);
            final Button btnCancel = innerView.findViewById(R.id.btnCancel);
            final EditTextRegular etxtAmount = innerView.findViewById(R.id.etxtAmount);
            final EditTextRegular etxtNotes = innerView.findViewById(R.id.etxtNotes);
            final TextView currencyTxt = innerView.findViewById(R.id.txt_currency);
            currencyTxt.setText(statement.get("fromCurrency"));

            // The notes field is capped at 250 characters by the platform LengthFilter below. The
            // amount field's filter replaces any filters set in the layout.
            etxtAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
            etxtNotes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

            // This one-element array is a mutable slot handed to RefundSubmitListener; this method
            // itself never reads or writes it.
            final String[] amountInput = new String[1];

            builder.setView(innerView);
            // With cancel disabled, the back key and outside touches do not close the dialog, so
            // it closes only through its buttons' listeners.
            builder.setCancelable(false);
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();

            // The OK listener receives this activity, the shared slot, both input fields and the
            // dialog. The listeners are attached after show(), which still works because the
            // buttons belong to the inflated view.
            btnOk.setOnClickListener(new RefundSubmitListener(this, amountInput, etxtAmount, etxtNotes, alertDialog));
            btnCancel.setOnClickListener(new DismissClickListener(alertDialog, 9));

        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String requestName, String responseString, String error, boolean status) {
            if ("walletRefund".equals(requestName)) {
                // The overlay is hidden for any walletRefund response, whatever its outcome.
                loadingLayout.setVisibility(View.GONE);

                // As in the other screens, this means status is true and the body is non-null;
                // both operands are evaluated.
                if (status & responseString != null) {
                    // On success a dialog is built from the custom_dialog layout holding the
                    // refund_success text. The OK button's listener receives this activity and the
                    // dialog that is returned.
                    String message = refundActivity.getString(R.string.refund_success);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(refundActivity);
                    final View innerView = View.inflate(refundActivity, R.layout.custom_dialog, null);
                    final TextView dialogMsg = innerView.findViewById(R.id.txtDialogMessage);
                    final Button btnOk = innerView.findViewById(R.id.btnOk);
                    final AlertDialog alertDialog = t0_2.f(dialogMsg, message, builder, innerView, false);
                    btnOk.setOnClickListener(new SwitchClickListener(21, refundActivity, alertDialog));
                } else {
                    // Failures go through AppUtils.showError with this activity, rather than
                    // through a MessageHelper.
                    AppUtils.showError(refundActivity, error);
                }
            }
        }
    };

}
