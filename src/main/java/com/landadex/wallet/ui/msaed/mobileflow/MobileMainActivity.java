/*
 * First screen of the mobile flow, reached through openFlowForCompany or, with
 * "extraMsaedAnotherPayee" set to true, from AnotherPayeeActivity. It asks a yes/no first
 * question. Yes reveals and voices the second question, where the bill or pre-paid button opens
 * MobileAddPayeeActivity with the matching label as "nickName". No moves on to the first assistant
 * payee's flow, or goes home if the list is empty. The same extra decides the arguments passed to
 * the v() calls, whether the first question is skipped and whether the back key works.
 */
package com.landadex.wallet.ui.msaed.mobileflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.msaed.MsaedMainActivity;

import java.util.ArrayList;

import model.PayeeInfo;

public class MobileMainActivity extends ScreenGuardActivity implements View.OnClickListener {

    public MobileMainActivity activity;

    public LinearLayout ques2Layout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_main);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        w(myToolbar);
        if (v() != null) {
            // Only an extra that is present and true gets the true arguments; a missing or false
            // extra gets the false ones.
            if (getIntent().hasExtra("extraMsaedAnotherPayee") && getIntent().getBooleanExtra("extraMsaedAnotherPayee", false)) {
                v().t("");
                v().n(true);
                v().q(true);
            } else {
                v().t("");
                v().n(false);
                v().q(false);
            }
        }

        activity = this;

        LinearLayout ques1Layout = findViewById(R.id.mobile_ques_1_layout);
        ques2Layout = findViewById(R.id.mobile_ques_2_layout);

        TextView txtMobileQues1 = findViewById(R.id.txt_mobile_ques_1);

        if (AppController.gender.equals("1")) {
            txtMobileQues1.setText(getString(R.string.msaeda_mobile_1));
        } else {
            txtMobileQues1.setText(getString(R.string.msaed_mobile_1));
        }

        /**Do not repeat first question when another payee is being added*/
        if (!getIntent().hasExtra("extraMsaedAnotherPayee")) {

            // play sound queue
            AppController.releaseMediaPlayer();
            ArrayList<String> audioList = new ArrayList<>();

            if (AppController.gender.equals("1")) {
                audioList.add("msaeda_mobile/mobile1_msaeda.mp3");
            } else {
                audioList.add("msaed_mobile/mobile1_msaed.mp3");
            }
            AppController.playSoundQueue(audioList, activity);

        } else if (getIntent().getBooleanExtra("extraMsaedAnotherPayee", false)) {
            ques1Layout.setVisibility(View.GONE);
            ques2Layout.setVisibility(View.VISIBLE);

            playSecondQuestion();

        }

        Button btnYes = findViewById(R.id.btnYes);
        Button btnNo = findViewById(R.id.btnNo);

        Button btnBill = findViewById(R.id.btnBill);
        Button btnPrePaid = findViewById(R.id.btnPrePaid);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnBill.setOnClickListener(this);
        btnPrePaid.setOnClickListener(this);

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
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed when the extra is missing or false; only with the extra true does it
        // reach the default handling.
        if (getIntent().hasExtra("extraMsaedAnotherPayee")) {
            if (!getIntent().getBooleanExtra("extraMsaedAnotherPayee", false) && keyCode == KeyEvent.KEYCODE_BACK)
                return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);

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
        /** Declare*/
        Intent intent;

        if (v.getId() == R.id.btnYes) {

            // playSecondQuestion releases the player before queuing, so the first question's clip
            // is dropped for the second one.
            playSecondQuestion();
            ques2Layout.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.btnNo) {
            // The first entry of the shared assistant payee list becomes the selected payee, is
            // saved, and openFlowForCompany routes by its code. An empty list opens HomeActivity
            // without the state clearing that AddPayeeLaterActivity does.
            ArrayList<PayeeInfo> pList = AppController.assistantPayees;
            if (pList.size() > 0) {

                AppController.selectedAssistantPayee = pList.get(0);

                AppUtils.saveSelectedPayee(AppController.selectedAssistantPayee);

                /**Open right flow screens*/
                MsaedMainActivity.openFlowForCompany(activity, AppController.selectedAssistantPayee.code);
                return;
            } else {
                intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.btnBill) {
            intent = new Intent(this , MobileAddPayeeActivity.class);
            // The label passed here is the one MobileConfirmPayeeActivity compares with
            // R.string.bill and R.string.pre_paid to derive the company code.
            intent.putExtra("nickName", getString(R.string.bill));
            startActivity(intent);
        } else if (v.getId() == R.id.btnPrePaid) {
            intent = new Intent(this , MobileAddPayeeActivity.class);
            intent.putExtra("nickName", getString(R.string.pre_paid));
            startActivity(intent);
        }
    }

    /**
     * Shared by the Yes button and by the another-payee path in onCreate; it plays only the audio,
     * and each caller shows the second question layout itself.
     */
    public final void playSecondQuestion() {

        // play sound queue
        AppController.releaseMediaPlayer();
        ArrayList<String> audioList = new ArrayList<>();

        if (AppController.gender.equals("1")) {
            audioList.add("msaeda_mobile/mobile2_msaeda.mp3");
        } else {
            audioList.add("msaed_mobile/mobile2_msaed.mp3");
        }
        AppController.playSoundQueue(audioList, activity);
    }
}
