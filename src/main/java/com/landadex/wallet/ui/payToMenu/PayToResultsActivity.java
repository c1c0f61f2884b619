/*
 * Shows the outcome of a transfer using only intent extras. When the amount is non-empty it fills
 * a card with account, amount, transaction code and result message; otherwise it hides that card.
 * Back presses do nothing, so the OK button's handler is the way out. When PayToFriendActivity's
 * static shortcut flag is set, the task is finished once the app leaves the foreground.
 */
package com.landadex.wallet.ui.payToMenu;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.landadex.wallet.R;

import java.util.List;

import adapter.ExtraClickHandler;
import app.base.ScreenGuardActivity;

public class PayToResultsActivity extends ScreenGuardActivity {
    /**
     * Set from the "accountNumber" extra and kept in a public field rather than a local.
     */
    public String accountNumber;

    public static final int PAYMENTS_CALL = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to_results);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // Fetch references to the UI elements
        TextView txtAmount = (TextView) findViewById(R.id.txt_amount);
        TextView txtTransactionCode = (TextView) findViewById(R.id.txt_transaction_code);
        TextView txtAccountName = (TextView) findViewById(R.id.txt_account_name);
        TextView txtAccountNum = (TextView) findViewById(R.id.txt_account_num);
        TextView txtResultMsg = (TextView) findViewById(R.id.txt_result_msg);
        CardView infoLayout = (CardView) findViewById(R.id.info_layout);

        // Read the transfer details passed with the intent and display them
        String to_amount = getIntent().getStringExtra("toAmount");
        accountNumber = getIntent().getStringExtra("accountNumber");
        String to_accountName = getIntent().getStringExtra("toAccount");
        String to_currency = getIntent().getStringExtra("toCurrency");
        String to_transation_code= getIntent().getStringExtra("transferId");
        String Result_msg=getIntent().getStringExtra("success");


        // The "toAmount" extra must be present, since a null value throws here; an empty string
        // hides the whole info card.
        if (!to_amount.equals("")) {
            infoLayout.setVisibility(View.VISIBLE);
            txtAccountName.setText(to_accountName);
            txtAccountNum.setText(accountNumber);
            if (to_currency != null) {
                // The currency follows a single space, so "150" and "EUR" give "150 EUR"; without
                // a currency only the amount shows.
                txtAmount.setText(to_amount.concat(" ").concat(to_currency));
            } else {
                txtAmount.setText(to_amount);
            }
            txtTransactionCode.setText(to_transation_code);
            txtResultMsg.setText(Result_msg);

        } else {
            infoLayout.setVisibility(View.GONE);
        }

        final Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new ExtraClickHandler(23,this));
    }

    @Override
    public final void onBackPressed() {
        // Back navigation is ignored on this screen
    }
    @Override
    public final void onStop() {
        super.onStop();

        // When opened from a shortcut, close the task once the app leaves the foreground
        if (PayToFriendActivity.fromShortcut) {
            // The flag comes from PayToFriendActivity's static field, not from this activity's
            // intent.
            boolean foreground = false;

            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List runningTaskInfo = am.getRunningTasks(1);

            ComponentName componentInfo = ((ActivityManager.RunningTaskInfo) runningTaskInfo.get(0)).topActivity;

            // The top task's top activity is compared with this app's package; any other package
            // means the app left the foreground, and the whole task is finished.
            if (componentInfo.getPackageName().equals("com.landadex.wallet")) {
                foreground = true;
            }

            if (!foreground) {
                finishAffinity();
            }
        }
    }

}
