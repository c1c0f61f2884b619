package com.landadex.wallet.ui.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import app.auth2.Prefs;
import app.base.DialogClickListener;
import app.base.DialogOptionListener;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

/**
 * Turns on access to the wallet online (from a browser). Turning the switch on explains that a
 * new login password is needed for it and opens the password change; declining turns the switch
 * back off.
 */
public class ActivateMahfazateOnline extends ScreenGuardActivity implements CompoundButton.OnCheckedChangeListener {
    public static final int DEFAULT_STATE = 0;
    public ActivateMahfazateOnline activity;
    public Switch switchWeb;
    public long lastTapTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_mahfazate_online);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : "");
            v().n(true);
            v().q(true);
        }
        activity = this;
        switchWeb = findViewById(R.id.switch_web);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once online access is on, the switch shows it and can no longer be changed here.
        boolean active = Prefs.getBoolean2(activity, "prefIsWebActivated");
        switchWeb.setOnCheckedChangeListener(null);
        switchWeb.setChecked(active);
        switchWeb.setEnabled(!active);
        switchWeb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        switchWeb.setEnabled(false);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.scr1_activate_online_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogClickListener(3, activity))
                .setNegativeButton(R.string.no, new DialogOptionListener(activity, 1))
                .create();
        dialog.show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
