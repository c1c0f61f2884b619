/*
 * Asks whether the user wants to add another payee in the current guided flow, showing a prompt
 * and playing one audio clip chosen by the flow code from the "extraMsaedFlow" extra and by
 * whether AppController.gender is "1". The flow code is kept in a field so the click handler can
 * route with it. Yes reopens that flow's main screen (PaltetMainActivity for 5, MobileMainActivity
 * for 999) with "extraMsaedAnotherPayee" set to true. No passes the same code on to
 * AddPayeeLaterActivity. Playback is resumed in onRestart and paused in onPause through
 * AppController, and the back key is swallowed.
 */
package com.landadex.wallet.ui.msaed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.msaed.mobileflow.MobileMainActivity;
import com.landadex.wallet.ui.msaed.paltelflow.PaltetMainActivity;

import java.util.ArrayList;

public class AnotherPayeeActivity extends ScreenGuardActivity implements View.OnClickListener {

    // 5 is the Paltel flow, 999 the mobile flow
    public int flowType = MsaedMainActivity.FLOW_NONE;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_payee);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        w(myToolbar);
        if (v() != null) {
            v().t("");
            v().n(false);
            v().q(false);
        }


        Button btnYes = findViewById(R.id.btnYes);
        Button btnNo = findViewById(R.id.btnNo);

        TextView txtAnotherPayeeMsg = findViewById(R.id.txt_another_payee_msg);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

        ArrayList<String> audioList;

        // Read once here so onClick routes with the same value; a missing extra gives FLOW_NONE
        // (0), which matches neither branch below, so no text is set and no audio queue is
        // started.
        flowType = getIntent().getIntExtra("extraMsaedFlow", MsaedMainActivity.FLOW_NONE);

        if (flowType == 5) {

            if (AppController.gender.equals("1")) {
                txtAnotherPayeeMsg.setText(R.string.msaeda_paltel_6);

                // play sound queue
                AppController.releaseMediaPlayer();
                // In every branch the release call comes before the new one-clip list is handed to
                // playSoundQueue, so the previous screen's queue is dropped first.
                audioList = new ArrayList<>();
                audioList.add("msaeda_paltel/paltel6_msaeda.mp3");
                AppController.playSoundQueue(audioList, this);

            } else {
                txtAnotherPayeeMsg.setText(R.string.msaed_paltel_6);

                // play sound queue
                AppController.releaseMediaPlayer();
                audioList = new ArrayList<>();
                audioList.add("msaed_paltel/paltel6_msaed.mp3");
                AppController.playSoundQueue(audioList, this);

            }

        } else if (flowType == 999) {

            if (AppController.gender.equals("1")) {
                txtAnotherPayeeMsg.setText(R.string.msaeda_mobile_6);

                // play sound queue
                AppController.releaseMediaPlayer();
                audioList = new ArrayList<>();
                audioList.add("msaeda_mobile/mobile6_msaeda.mp3");
                AppController.playSoundQueue(audioList, this);

            } else {
                txtAnotherPayeeMsg.setText(R.string.msaed_mobile_6);

                // play sound queue
                AppController.releaseMediaPlayer();
                audioList = new ArrayList<>();
                audioList.add("msaed_mobile/mobile6_msaed.mp3");
                AppController.playSoundQueue(audioList, this);

            }
        }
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
        // Returning true consumes the hardware back key, so this screen is left only through Yes
        // or No.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onClick(View v) {

        Intent intent;

        if (v.getId() == R.id.btnYes) {



            if (flowType == 5) {
                intent = new Intent(this, PaltetMainActivity.class);


            } else if (flowType == 999) {
                intent = new Intent(this, MobileMainActivity.class);

            } else {
                // A flow code other than 5 or 999 has no target screen, so Yes starts nothing and
                // the user stays here.
                return;
            }
            // MobileMainActivity reads this true flag to skip its first question, show the second
            // one at once and let the back key work.
            intent.putExtra("extraMsaedAnotherPayee", true);

        } else if (v.getId() == R.id.btnNo) {
            intent = new Intent(this, AddPayeeLaterActivity.class);
            // AddPayeeLaterActivity treats 5 as one flow and every other value, FLOW_NONE
            // included, as the mobile flow when picking its message.
            intent.putExtra("extraMsaedFlow", flowType);
        } else {
            return;
        }

        startActivity(intent);
    }
}
