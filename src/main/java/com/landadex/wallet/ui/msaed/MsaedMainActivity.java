/*
 * Opens the guided payee assistant by animating the assistant image, setting the intro image and
 * text, and queuing two intro clips, all chosen by whether AppController.gender is "1". It then
 * takes the first entry of AppController.assistantPayees as the selected payee and saves it
 * through AppUtils, so the rest of the flow starts from that payee. The Start button accepts taps
 * only after a one-second delay and hands its clicks to a ClickRouter. The static
 * openFlowForCompany maps a payee's company code to the flow screen that handles it, and later
 * screens reuse it to move on to the next payee.
 */
package com.landadex.wallet.ui.msaed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.adapter.ClickRouter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.msaed.mobileflow.MobileMainActivity;
import com.landadex.wallet.ui.msaed.paltelflow.PaltetMainActivity;

import java.util.ArrayList;

/**
 * Entry screen of the guided flow; it greets the user and selects the first payee in the
 * assistant payee list.
 */
public class MsaedMainActivity extends ScreenGuardActivity {

    /**
     * Default for the "extraMsaedFlow" extra; it equals no flow code, so AnotherPayeeActivity
     * treats a missing extra as no known flow, while AddPayeeLaterActivity treats it as the mobile
     * flow.
     */
    public static final int FLOW_NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msaed_main);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        w(myToolbar);
        if (v() != null) {
            v().t("");
            v().n(false);
            v().q(false);
        }

        ImageView msaeedImageView = findViewById(R.id.msaeedImageView);
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.msaeed_slide_up);
        msaeedImageView.startAnimation(slideUp);

        TextView txtIntro = findViewById(R.id.txt_intro);

        // play sound queue
        AppController.releaseMediaPlayer();
        // Each list names the hello clip first and the intro clip second, and both go to
        // playSoundQueue in one call.
        ArrayList<String> audioList;

        if (AppController.gender.equals("1")) {
            msaeedImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_summer_msaeeda));
            txtIntro.setText(getString(R.string.msaeda_intro));
            audioList = new ArrayList<>();
            audioList.add("msaed_intro/msaeda_hello.mp3");
            audioList.add("msaed_intro/msaeda_intro.mp3");
            AppController.playSoundQueue(audioList, this);
        } else {
            msaeedImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_summer_msaeed));
            txtIntro.setText(getString(R.string.msaed_intro));
            audioList = new ArrayList<>();
            audioList.add("msaed_intro/msaed_hello.mp3");
            audioList.add("msaed_intro/msaed-intro.mp3");
            AppController.playSoundQueue(audioList, this);
        }

        // Requires a non-empty assistant payee list; an empty list throws here.
        AppController.selectedAssistantPayee = AppController.assistantPayees.get(0);

        /**Save selected payee*/
        AppUtils.saveSelectedPayee(AppController.selectedAssistantPayee);

        final Button btnStart =  findViewById(R.id.btnStart);

        // The button starts disabled and is re-enabled 1000 ms later by a Handler post on this
        // thread, so taps made while the intro starts are ignored.
        btnStart.setEnabled(false);

        // wait 1 seconds before enabling next
        new Handler().postDelayed(() -> btnStart.setEnabled(true), 1000);

         btnStart.setOnClickListener(new ClickRouter(13, this));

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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so this entry screen is left only through the
            // Start button.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The parameter is a payee company code, not a flow code. 5 starts PaltetMainActivity; 1, 3,
     * 161 and 166 start MobileMainActivity; any other code starts nothing. The caller is not
     * finished, so after an unmatched code a caller that returns right away, as
     * AddPayeeLaterActivity and MobileMainActivity do, stays on its own screen.
     */
    public static void openFlowForCompany(Activity activity, int flowType) {

        Intent intent;

        // 5 is Paltel; 1, 3, 161 and 166 are the mobile company codes
        if (flowType == 5) {

            intent = new Intent(activity, PaltetMainActivity.class);
            activity.startActivity(intent);

        } else if (flowType == 1 || flowType == 3
                || flowType == 161 || flowType == 166) {

            intent = new Intent(activity, MobileMainActivity.class);
            activity.startActivity(intent);


        }
    }
}
