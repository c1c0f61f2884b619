/*
 * Confirms a transfer to a friend. It shows the quote details passed in the launching intent, asks
 * for a PIN unless the quote's authType is "1", and hands the next button to a ClickRouter. The
 * listener reacts to a confirmFriendTransfer response by refreshing account balances. On the
 * balance response it opens PayToResultsActivity with the transfer details and closes itself. Many
 * fields are static, including the instance, the PIN field, the API client and the transfer token,
 * so other classes can read them. onCreate overwrites them each time the screen opens.
 */
package com.landadex.wallet.ui.payToMenu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.Prefs;

import ui.widget.MessageHelper;

import app.adapter.ClickRouter;

import network.ApiClient;

import app.base.ScreenGuardActivity;

public class PayToConfirmation extends ScreenGuardActivity {

    /**
     * Static reference to the most recently created instance. The listener builds its dialogs and
     * intents on it.
     */
    @SuppressLint("StaticFieldLeak")
    public static PayToConfirmation instance;
    @SuppressLint("StaticFieldLeak")
    public static EditTextRegular pinCodeField;
    /**
     * smsCode is reset to empty only when no SMS step is needed. transferToken and refNum come
     * from the quote JSON in onCreate, as does transferId below.
     */
    public static String smsCode = "", destinationCode = "", transferToken = "", recipientName = "",
            refNum;
    public String successMessage, totalAmount, mobileNumber, amount;
    public static ApiClient apiRequest;
    public static int transferId;
    /**
     * Stays null when the quote lacks authType, which makes onCreate show the PIN field.
     */
    public String authType = null;
    public long timestamp = 0;
    public MessageHelper toaster;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    /**
     * Handles two request types and ignores any other. Both branches hide the loading layout on
     * failure.
     */
    public final ApiClient.ApiCallback2 apiListener = (requestType, data, message, isSuccess) -> {

        if ("confirmFriendTransfer".equals(requestType)) {
            if (isSuccess & data != null) {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    // If the response has no message key, JSONException also skips the balance
                    // fetch, leaving the screen as it was.
                    successMessage = jsonObj.getString("message");
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The balance response is handled in the palpayAccounts branch below, which is
                    // where the results screen gets opened.
                    AppController.getInstance().fetchPalPayAccounts(apiRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
                // Failure keeps the user on this screen with a dismissable dialog showing the
                // server message in grey.
                AlertDialog.Builder alertbox = new AlertDialog.Builder(instance);
                View dialogView = instance.getLayoutInflater().inflate(R.layout.custom_dialog, null);
                TextView txtDialogMessage = dialogView.findViewById(R.id.txtDialogMessage);
                Button btnOk = dialogView.findViewById(R.id.btnOk);
                txtDialogMessage.setText(message);
                txtDialogMessage.setTextColor(ResourcesCompat.getColor(instance.getResources(), R.color.grey, null));
                alertbox.setView(dialogView);
                Dialog dialog = alertbox.create();
                btnOk.setOnClickListener(view -> dialog.dismiss());
                dialog.show();
            }
        } else if ("palpayAccounts".equals(requestType)) {
            if (isSuccess & data != null) {
                loadingLayout.setVisibility(View.GONE);
                try {
                    // A parse failure here is only logged, and the results screen still opens.
                    AppController.loadBalances(new JSONArray(data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The results screen opens only after a successful balance fetch. A failed
                // palpayAccounts response leaves this screen open with the error shown.
                Intent intent = new Intent(instance, PayToResultsActivity.class);
                intent.putExtra("toAccount", recipientName);
                intent.putExtra("accountNumber", mobileNumber);
                // transferId is held as an int but sent as a String extra.
                intent.putExtra("transferId", String.valueOf(transferId));
                intent.putExtra("toAmount", totalAmount);
                intent.putExtra("success", successMessage);
                // The destination currency is always the app's fixed ils string, not a code from
                // the quote.
                intent.putExtra("toCurrency", getString(R.string.ils));
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the results screen
                // does not return to an already confirmed transfer.
                finish();
            } else {
                loadingLayout.setVisibility(View.GONE);
                toaster.showError(message);
            }
        }
    };

    @SuppressLint("CutPasteId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to_confirmation);
        w(findViewById(R.id.my_toolbar));
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        instance = this;
        // A new client bound to this instance's listener replaces the static one left by any
        // earlier instance.
        apiRequest = new ApiClient(apiListener);
        toaster = new MessageHelper(this);
        loadingLayout = findViewById(R.id.layoutLoading);
        TextView fromAccount = findViewById(R.id.txt_from_account);
        TextView name = findViewById(R.id.txt_friend_name);
        TextView amount = findViewById(R.id.txt_amount);
        TextView fee = findViewById(R.id.txt_commission);
        TextView total = findViewById(R.id.txt_total_amount);
        TextView mobile = findViewById(R.id.txt_mobile_num);
        TextView description = findViewById(R.id.txt_description);
        ImageView destination = findViewById(R.id.img_destination);
        LinearLayout descLayout = findViewById(R.id.desc_layout);
        TextView message = findViewById(R.id.txt_message);
        pinCodeField = findViewById(R.id.etxt_pin_code);
        fromAccount.setText(getString(R.string.shekel_balance));
        Button nextBtn = findViewById(R.id.btn_next);
        // The next button's action goes to a ClickRouter that receives this activity and can read
        // its static fields, such as pinCodeField and transferToken.
        nextBtn.setOnClickListener(new ClickRouter(19, this));
        if (getIntent().hasExtra("extraResponse")) {
            try {
                // Quote fields are read in order and a missing key throws JSONException. Every
                // value after it then stays unset, and its view keeps the layout's text.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("extraResponse"));
                String desc = getIntent().getStringExtra("desc");
                recipientName = getIntent().getStringExtra("fullName");
                mobileNumber = getIntent().getStringExtra("mobile");
                // this.amount is the String field, while the plain name amount in this method is
                // the TextView declared above.
                this.amount = getIntent().getStringExtra("amount");
                refNum = getIntent().getStringExtra("refnum");
                if (TextUtils.isEmpty(desc)) {
                    descLayout.setVisibility(View.GONE);
                } else {
                    description.setText(desc);
                    descLayout.setVisibility(View.VISIBLE);
                }
                authType = jsonObject.getString("authType");
                String commission = jsonObject.getString("commission");
                totalAmount = jsonObject.getString("totalAmount");
                String fromCurrency = jsonObject.getString("fromCurrencyCode");
                // refNum first takes the intent extra, then the quote's refnum overwrites it.
                refNum = jsonObject.getString("refnum");
                transferId = jsonObject.getInt("transferId");
                transferToken = jsonObject.getString("transferToken");
                message.setText(jsonObject.getString("message"));
                // Fee is labelled with toCurrencyCode while amount and total use fromCurrencyCode.
                // For example, commission "2" with code "ILS" shows "2 ILS".
                fee.setText(commission.concat(" ").concat(jsonObject.getString("toCurrencyCode")));
                total.setText(totalAmount.concat(" ").concat(fromCurrency));
                name.setText(recipientName);
                amount.setText(this.amount.concat(" ").concat(fromCurrency));
                mobile.setText(mobileNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        message.setVisibility(View.VISIBLE);
        // if no sms verification
        if ("1".equals(authType)) {
            smsCode = "";
            pinCodeField.setVisibility(View.GONE);
        } else {
            // When a code is expected, the received-SMS preference is written before the PIN field
            // is shown.
            Prefs.putInt2(7, instance, "prefReceivedSmsType");
            pinCodeField.setVisibility(View.VISIBLE);
        }
        // Without the extra the image stays as the layout defines it. A null value shows the
        // wallet icon, and a code other than the three below also leaves the layout image.
        if (getIntent().hasExtra("destinationCode")) {
            destinationCode = getIntent().getStringExtra("destinationCode");
            if (destinationCode == null) {
                destination.setImageResource(R.drawable.ic_wallet);
            } else {
                switch (destinationCode) {
                    case "AIB":
                        destination.setImageResource(R.drawable.ic_aib);
                        break;
                    case "BOP":
                        destination.setImageResource(R.drawable.ic_bop);
                        break;
                    case "WALLET":
                        destination.setImageResource(R.drawable.ic_wallet);
                        break;
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only for launches from a shortcut. When the top activity of the most recent task belongs
        // to another package, finishAffinity closes the activities of this task.
        if (PayToFriendActivity.fromShortcut) {
            ActivityManager activityManager = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
            if (!runningTaskInfo.topActivity.getPackageName().equals("com.landadex.wallet")) {
                finishAffinity();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes only this screen, with no transfer sent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
