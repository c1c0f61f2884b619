/*
 * Shows the payee nickname and phone passed in by PaltelAddPayeeActivity and, on Confirm, hands
 * them to PayeeScreen together with the account number from AppController.shekelBalances. onCreate
 * reads both extras for display, and onClick reads them again from the same intent, so the request
 * matches what the user saw. The audio follows the same gender-based choice as the other screens
 * of this flow and is paused and resumed with the activity lifecycle.
 */
package com.landadex.wallet.ui.msaed.paltelflow;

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

public class PaltelConfirmPayeeActivity
    extends ScreenGuardActivity
    implements View.OnClickListener
{

    public PaltelConfirmPayeeActivity activity;
    public FrameLayout loadingLayout;
    public ArrayList<String> audioFiles;

    public PaltelConfirmPayeeActivity()
    {
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.btnConfirm)
        {
            // The loading overlay becomes visible before PayeeScreen is created, and the same
            // layout is passed to it as its last argument.
            loadingLayout.setVisibility(View.VISIBLE);
            // The display name is built the same way as on screen, the paltel label plus " - "
            // plus the nickname, for example "<label> - Home"; concat throws a
            // NullPointerException if the nickName extra is missing.
            new PayeeScreen(activity, 5, getIntent().getStringExtra("phone"), getString(R.string.paltel).concat(" - ").concat(getIntent().getStringExtra("nickName")), AppController.shekelBalances.get("accountNumber"), 5, "", null, false, loadingLayout);
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_paltel_confirm_payee);
        Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null)
        {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activity = this;
        loadingLayout = (FrameLayout)findViewById(R.id.layoutLoading);
        Object obj = (TextView)findViewById(R.id.txt_payee_nickname);
        TextView textview = (TextView)findViewById(R.id.txt_phone_number);
        Button button = (Button)findViewById(R.id.btnConfirm);
        ((TextView) (obj)).setText(getString(R.string.paltel).concat(" - ").concat(getIntent().getStringExtra("nickName")));
        textview.setText(getIntent().getStringExtra("phone"));
        // Releasing first stops any clip left from the add payee screen before the confirmation
        // clip is queued.
        AppController.releaseMediaPlayer();
        audioFiles = new ArrayList();
        if (AppController.gender.equals("1"))
        {
            audioFiles.add("msaeda_paltel/paltel5_msaeda.mp3");
        } else
        {
            audioFiles.add("msaed_paltel/paltel5_msaed.mp3");
        }
        AppController.playSoundQueue(audioFiles, activity);
        button.setOnClickListener(this);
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
        // Pauses the shared player while the screen is hidden; onRestart resumes it.
        AppController.pauseMediaPlayer();
    }

    @Override
    public final void onRestart()
    {
        super.onRestart();
        AppController.startMediaPlayer();
    }
}
