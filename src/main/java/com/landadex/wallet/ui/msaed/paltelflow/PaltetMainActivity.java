/*
 * Opening screen of this flow. It asks a first yes/no question and then a second question that
 * offers Home or Work, each with gender-specific text and audio. Yes reveals the second question
 * and plays its clip. No moves on to the first shared assistant payee, or to the home screen if
 * there is none. Home and Work open PaltelAddPayeeActivity with the matching label as nickName.
 * The boolean extra "extraMsaedAnotherPayee" sets the starting state: when it is true, the first
 * question is hidden, the second is shown and the back key works; otherwise the first question
 * stays visible and the back key is consumed.
 */
package com.landadex.wallet.ui.msaed.paltelflow;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.msaed.MsaedMainActivity;

import java.util.ArrayList;

import app.auth2.AppUtils;

import model.PayeeInfo;

public class PaltetMainActivity
    extends ScreenGuardActivity
    implements View.OnClickListener
{

    public PaltetMainActivity activity;
    public LinearLayout question2Layout;

    public PaltetMainActivity()
    {
    }

    /**
     * Called both by Yes and by onCreate when the extra is true, so the second question always
     * starts with its own clip; releasing first cuts off any clip still playing.
     */
    public final void playQuestion2Audio()
    {
        AppController.releaseMediaPlayer();
        ArrayList arraylist = new ArrayList();
        String s;
        if (AppController.gender.equals("1"))
        {
            s = "msaeda_paltel/paltel2_msaeda.mp3";
        } else
        {
            s = "msaed_paltel/paltel2_msaed.mp3";
        }
        arraylist.add(s);
        AppController.playSoundQueue(arraylist, activity);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btnYes)
        {
            playQuestion2Audio();
            // The first question's layout is not hidden here, so after Yes both questions stay on
            // screen.
            question2Layout.setVisibility(View.VISIBLE);
            return;
        }
        if (view.getId() == R.id.btnNo)
        {
            // The size check guards get(0); the chosen payee is stored in
            // AppController.selectedAssistantPayee, so other screens see the same selection.
            ArrayList arraylist = AppController.assistantPayees;
            if (arraylist.size() > 0)
            {
                AppController.selectedAssistantPayee = (PayeeInfo)arraylist.get(0);
                AppUtils.selectPayee(AppController.selectedAssistantPayee);
                // "No" goes on to the first entry in the shared assistant payee list, selected as the
                // current payee and opened in its company flow; with an empty list it goes home.
                MsaedMainActivity.openFlowForCompany(activity, AppController.selectedAssistantPayee.code);
                return;
            } else
            {
                startActivity(new Intent(activity, HomeActivity.class));
                return;
            }
        }
        if (view.getId() == R.id.btnHome)
        {
            // This label travels through PaltelAddPayeeActivity to the confirm screen, where it
            // becomes part of the payee's display name.
            Intent intent = new Intent(this, PaltelAddPayeeActivity.class);
            intent.putExtra("nickName", getString(R.string.home));
            startActivity(intent);
            return;
        }
        if (view.getId() == R.id.btnWork)
        {
            Intent intent = new Intent(this, PaltelAddPayeeActivity.class);
            intent.putExtra("nickName", getString(R.string.work));
            startActivity(intent);
            return;
        } else
        {
            return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_paltet_main);
        Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null)
        {
            if (getIntent().hasExtra("extraMsaedAnotherPayee") && getIntent().getBooleanExtra("extraMsaedAnotherPayee", false))
            {
                v().t("");
                v().n(true);
                v().q(true);
            } else
            {
                v().t("");
                v().n(false);
                v().q(false);
            }
        }
        activity = this;
        LinearLayout linearlayout = (LinearLayout)findViewById(R.id.paltet_ques_1_layout);
        question2Layout = (LinearLayout)findViewById(R.id.paltet_ques_2_layout);
        TextView textview = (TextView)findViewById(R.id.txt_ques_paltel_1);
        int i = R.string.msaed_paltel_1;
        if (AppController.gender.equals("1"))
        {
            i = R.string.msaeda_paltel_1;
        }
        textview.setText(getString(i));
        // There are three cases. When the extra is absent, the first question shows and its clip
        // plays. When it is true, the screen jumps to the second question and its clip. When it is
        // present but false, the first question shows and no clip is queued.
        if (getIntent().hasExtra("extraMsaedAnotherPayee"))
        {
            if (getIntent().getBooleanExtra("extraMsaedAnotherPayee", false))
            {
                linearlayout.setVisibility(View.GONE);
                question2Layout.setVisibility(View.VISIBLE);
                playQuestion2Audio();
            }
        } else
        {
            AppController.releaseMediaPlayer();
            ArrayList<String> audioFiles = new ArrayList<>();
            if (AppController.gender.equals("1"))
            {
                audioFiles.add("msaeda_paltel/paltel1_msaeda.mp3");
            } else
            {
                audioFiles.add("msaed_paltel/paltel1_msaed.mp3");
            }
            AppController.playSoundQueue(audioFiles, activity);
        }
        // All four buttons share onClick, which tells them apart by view id; any other id falls
        // through to the final return.
        Button yesButton = (Button)findViewById(R.id.btnYes);
        Button noButton = (Button)findViewById(R.id.btnNo);
        Button homeButton = (Button)findViewById(R.id.btnHome);
        Button button = (Button)findViewById(R.id.btnWork);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // The back key is swallowed unless the screen was opened to add another payee
        if (getIntent().hasExtra("extraMsaedAnotherPayee"))
        {
            // When the extra is true, back goes to the superclass; when it is false or absent,
            // back returns true and is consumed. All other keys reach the superclass in every
            // case.
            if (!getIntent().getBooleanExtra("extraMsaedAnotherPayee", false) && i == KeyEvent.KEYCODE_BACK)
            {
                return true;
            }
        } else if (i == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuitem)
    {
        if (menuitem.getItemId() == 0x102002c)
        {
            finish();
            return true;
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Paired with onRestart so that a clip interrupted when the screen is hidden resumes when
        // the user comes back.
        AppController.pauseMediaPlayer();
    }

    @Override
    public final void onRestart()
    {
        super.onRestart();
        AppController.startMediaPlayer();
    }


}
