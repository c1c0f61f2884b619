package com.landadex.wallet.ui.msaed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;

import java.util.ArrayList;

import model.PayeeInfo;

/**
 * Final screen of the guided payee flow; its message and audio depend on the incoming flow code
 * and on whether the gender is "1".
 */
public class AddPayeeLaterActivity extends ScreenGuardActivity implements View.OnClickListener {

    public AddPayeeLaterActivity activity;

    public ArrayList<String> audioList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payee_later);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        w(myToolbar);
        if (v() != null) {
            v().t("");
            v().n(false);
            v().q(false);
        }

        activity = this;

        Button btnDone = findViewById(R.id.btnDone);

        TextView txtAddLaterMsg = findViewById(R.id.txt_add_later_msg);

        btnDone.setOnClickListener(this);

        // 5 is the Paltel flow, anything else the mobile flow
        if (getIntent().getIntExtra("extraMsaedFlow", MsaedMainActivity.FLOW_NONE) == 5) {

            // The "1" gender picks the msaeda text and audio set, any other value the msaed
            // set; the same split recurs on every screen of this flow.
            if (AppController.gender.equals("1")) {
                txtAddLaterMsg.setText(R.string.msaeda_paltel_7);

                // play sound queue
                AppController.releaseMediaPlayer();
                audioList = new ArrayList<>();
                audioList.add("msaeda_paltel/paltel7_msaeda.mp3");
                AppController.playSoundQueue(audioList, activity);

            } else {
                txtAddLaterMsg.setText(R.string.msaed_paltel_7);

                // play sound queue
                AppController.releaseMediaPlayer();
                audioList = new ArrayList<>();
                audioList.add("msaed_paltel/paltel7_msaed.mp3");
                AppController.playSoundQueue(audioList, activity);

            }

        } else {

            if (AppController.gender.equals("1")) {
                txtAddLaterMsg.setText(R.string.msaeda_mobile_7);

                // play sound queue
                AppController.releaseMediaPlayer();
                audioList = new ArrayList<>();
                audioList.add("msaeda_mobile/mobile7_msaeda.mp3");
                AppController.playSoundQueue(audioList, activity);

            } else {
                txtAddLaterMsg.setText(R.string.msaed_mobile_7);

                // play sound queue
                AppController.releaseMediaPlayer();
                audioList = new ArrayList<>();
                audioList.add("msaed_mobile/mobile7_msaed.mp3");
                AppController.playSoundQueue(audioList, activity);

            }

        }

    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Resumes the shared player paused in onPause when the user comes back to this screen.
        AppController.startMediaPlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppController.pauseMediaPlayer();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the user can only leave through the Done button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnDone) {

            ArrayList<PayeeInfo> pList = AppController.assistantPayees;

            // With payees still in the shared assistant payee list, the first one becomes the selected
            // payee and its own flow opens; an empty list returns home.
            if (pList.size() > 0) {

                AppController.selectedAssistantPayee = pList.get(0);

                AppUtils.saveSelectedPayee(AppController.selectedAssistantPayee);

                /**Open right flow screens*/
                MsaedMainActivity.openFlowForCompany(activity, AppController.selectedAssistantPayee.code);
                return;
            } else {

                // Clear
                AppController.merchantList = new ArrayList<>();
                Prefs.putBoolean2(activity, "isVendorLoaded", false);
                Prefs.putBoolean2(activity, "isBillsLoaded", false);

                Intent intent = new Intent(activity, HomeActivity.class);
                startActivity(intent);
            }
        }

    }
}
