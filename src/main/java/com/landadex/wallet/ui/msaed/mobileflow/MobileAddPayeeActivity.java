/*
 * Collects the payee's mobile number in the mobile flow. The user first taps one of two prefix
 * buttons, which stores the prefix ("059" or "056"), writes it into the number field, reveals the
 * second question and plays its clip. Next then checks the typed number and passes it to
 * MobileConfirmPayeeActivity, together with the prefix and the "nickName" payment-type label
 * received from MobileMainActivity. The mobilePrefix field is shared by the prefix buttons, the
 * field's text watcher and the Next handler. The screen's clips are queued through AppController,
 * paused in onPause and resumed in onRestart.
 */
package com.landadex.wallet.ui.msaed.mobileflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.util.ArrayList;

import ui.widget.MessageHelper;

public class MobileAddPayeeActivity extends ScreenGuardActivity implements View.OnClickListener {

    public MobileAddPayeeActivity activity;

    public ArrayList<String> audioList;

    public EditTextRegular etxtPayeeMobile;

    public LinearLayout ques2Layout;

    /**
     * Set only by the two prefix buttons, and forwarded as the "mobilePrefix" extra;
     * MobileConfirmPayeeActivity combines it with the payment-type label to derive the company
     * code.
     */
    public String mobilePrefix;

    public MessageHelper toaster;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_add_payee);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        w(myToolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        activity = this;

        toaster = new MessageHelper(this);

        TextView txtChooseTelCompany = findViewById(R.id.txt_choose_tel_company);

        if (AppController.gender.equals("1")) {
            txtChooseTelCompany.setText(getString(R.string.msaeda_mobile_3));
        } else {
            txtChooseTelCompany.setText(getString(R.string.msaed_mobile_3));
        }

        // play sound queue
        AppController.releaseMediaPlayer();
        audioList = new ArrayList<>();
        if (AppController.gender.equals("1")) {
            audioList.add("msaeda_mobile/mobile3_msaeda.mp3");
        } else {
            audioList.add("msaed_mobile/mobile3_msaed.mp3");
        }
        AppController.playSoundQueue(audioList, activity);

        etxtPayeeMobile = findViewById(R.id.etxt_payee_mobile);
        ques2Layout = findViewById(R.id.mobile_ques_2_layout);

        Button btnNext = findViewById(R.id.btnNext);
        Button btnJawwal = findViewById(R.id.btnJawwal);
        Button btnOoreedo = findViewById(R.id.btnOoredoo);

        // Assign click listener
        btnNext.setOnClickListener(this);
        btnJawwal.setOnClickListener(this);
        btnOoreedo.setOnClickListener(this);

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
    public void onClick(View v) {

        // Declare
        String msg;
        Intent intent;

        if (v.getId() == R.id.btnNext) {

            final String strPayeeMobile =etxtPayeeMobile.getTextConvert().toString();

            // The empty case and the short case show different messages. The length test counts
            // the prefix, so "0591234567" (10 characters) passes, while "059123" shows the
            // invalid-phone message.
            if (TextUtils.isEmpty(strPayeeMobile)) {
                msg = getString(R.string.toast_error_enter_phone);
                toaster.show(msg);
                return;
            }
            if (strPayeeMobile.length() < 10) {
                msg = getString(R.string.toast_error_phone_invalid);
                toaster.show(msg);
                return;
            }

            // The "nickName" forwarded here is the bill or pre-paid label chosen on
            // MobileMainActivity, and the confirm screen compares it with those string resources.
            intent = new Intent(this , MobileConfirmPayeeActivity.class);
            intent.putExtra("nickName", getIntent().getStringExtra("nickName"));
            intent.putExtra("phone", strPayeeMobile);
            intent.putExtra("mobilePrefix", mobilePrefix);
            
            startActivity(intent);

        } else  if (v.getId() == R.id.btnJawwal) {
            // Tapping a prefix button again replaces the whole field text with that prefix, so
            // digits typed after the old prefix are dropped.
            mobilePrefix = "059";
            showPhoneEntry();
        } else  if (v.getId() == R.id.btnOoredoo) {
            mobilePrefix = "056";
            showPhoneEntry();
        }
    }

    /**
     * The toolbar home item finishes this screen and returns to the previous one.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after each prefix choice: it seeds the field with the stored prefix, adds a watcher
     * that guards the prefix, shows the second question and plays its clip.
     */
    public final void showPhoneEntry() {

        etxtPayeeMobile.setText(mobilePrefix);

        // keep the chosen prefix at the start of the number
        etxtPayeeMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!text.startsWith(mobilePrefix)) {
                    etxtPayeeMobile.setText(mobilePrefix);
                    Selection.setSelection(etxtPayeeMobile.getTextConvert(), etxtPayeeMobile.getTextConvert().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        ques2Layout.setVisibility(View.VISIBLE);

        // play
        AppController.releaseMediaPlayer();
        // Releasing first lets the second-question clip replace the screen's opening clip rather
        // than being queued behind it.
        audioList = new ArrayList<>();
        if (AppController.gender.equals("1")) {
            audioList.add("msaeda_mobile/mobile4_msaeda.mp3");
        } else {
            audioList.add("msaed_mobile/mobile4_msaed.mp3");
        }
        AppController.playSoundQueue(audioList, activity);

    }
}
