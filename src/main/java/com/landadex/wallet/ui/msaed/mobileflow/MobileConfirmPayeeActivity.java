/*
 * Shows the payee built in the mobile flow for confirmation and, on Confirm, hands it to
 * PayeeScreen. In onCreate, the company code and name are derived from the "nickName" payment-type
 * label and the "mobilePrefix" extra, and kept in fields that onClick reads later. The phone
 * number comes from the "phone" extra. Confirm shows the loading layout, then builds a PayeeScreen
 * from the code, the phone, a "nickname - company" label, the shekel account number and that
 * layout; what follows happens inside PayeeScreen.
 */
package com.landadex.wallet.ui.msaed.mobileflow;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import app.payee.PayeeScreen;

import java.util.ArrayList;

public class MobileConfirmPayeeActivity extends ScreenGuardActivity implements View.OnClickListener {

    public MobileConfirmPayeeActivity activity;

    public FrameLayout loadingLayout;

    /**
     * Starts empty, so if no label and prefix pair matches below, the shown label is " - "
     * followed by the nickname, and companyCode stays null.
     */
    public String companyName = "";
    public String companyCode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_confirm_payee);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        w(myToolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activity = this;

        loadingLayout = findViewById(R.id.layoutLoading);

        TextView txtPayeeNickname = findViewById(R.id.txt_payee_nickname);
        TextView txtPayeePhone = findViewById(R.id.txt_phone_number);

        Button btnConfirm = findViewById(R.id.btnConfirm);

        String payeeName = getIntent().getStringExtra("nickName");
        String mobilePrefix = getIntent().getStringExtra("mobilePrefix");

        // company code from payment type and prefix (056 Ooredoo, 059 Jawwal)
        if (payeeName.equals(getString(R.string.pre_paid)) && mobilePrefix.equals("056")) {

            companyCode = String.valueOf(1);
            companyName = getString(R.string.ooredoo_company);

        } else if (payeeName.equals(getString(R.string.pre_paid)) && mobilePrefix.equals("059")) {
            companyCode = String.valueOf(3);
            companyName = getString(R.string.jawwal_company);

        } else if (payeeName.equals(getString(R.string.bill)) && mobilePrefix.equals("059")) {
            companyCode = String.valueOf(161);
            companyName = getString(R.string.jawwal_company);

        } else if (payeeName.equals(getString(R.string.bill)) && mobilePrefix.equals("056")) {
            companyCode = String.valueOf(166);
            companyName = getString(R.string.ooredoo_company);
        }

        payeeName = getIntent().getStringExtra("nickName");

        // The on-screen label puts the company first, for example the jawwal_company string, " -
        // ", then the bill string; the label sent to PayeeScreen uses the reverse order.
        txtPayeeNickname.setText(companyName + " - " + payeeName);

        String phone = getIntent().getStringExtra("phone");

        txtPayeePhone.setText(phone);

        // play sound queue
        AppController.releaseMediaPlayer();
        ArrayList<String> audioList = new ArrayList<>();

        if (AppController.gender.equals("1")) {
            audioList.add("msaeda_mobile/mobile5_msaeda.mp3");
        } else {
            audioList.add("msaed_mobile/mobile5_msaed.mp3");
        }
        AppController.playSoundQueue(audioList, activity);

        btnConfirm.setOnClickListener(this);
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        AppController.startMediaPlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppController.pauseMediaPlayer();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnConfirm) {

            // The loading layout is shown before the PayeeScreen call, and the same layout
            // instance is handed to PayeeScreen.
            loadingLayout.setVisibility(View.VISIBLE);

            final String strPayeeMobile = getIntent().getStringExtra("phone");
            final String nickname = getIntent().getStringExtra("nickName");
            // The account number is looked up under the "accountNumber" key of the shared
            // shekelBalances map.
            final String accountName = AppController.shekelBalances.get("accountNumber");

            // The whole confirm action is this constructor call, and the instance is not kept. It
            // receives the parsed company code, and 999, the value AnotherPayeeActivity treats as
            // the mobile flow.
            final PayeeScreen payeeScreen = new PayeeScreen(activity,
                    Integer.parseInt(companyCode),
                    strPayeeMobile,
                    nickname.concat(" - ").concat(companyName),
                    accountName,
                    999,
                    "",
                    null,
                    false,
                    loadingLayout);
        }
    }
}
