package com.landadex.wallet.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.adapter.ClickDispatcher2;
import app.adapter.ClickHandler;
import app.base.ScreenGuardActivity;
import app.listeners2.ActionClickListener;

import com.landadex.wallet.R;

/**
 * Adds home-screen shortcuts that open the app straight on pay to friend or pay to merchant;
 * opened from settings or from the dashboard, which gets a result when the user is done.
 */
public class GenerateShortcutActivity extends ScreenGuardActivity {
    public boolean fromDashboard;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_shortcut);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        String title = getIntent().getStringExtra("extraTitle");
        if (v() != null) {
            v().t(title != null ? title : getString(R.string.scr1_shortcuts));
            v().n(true);
            v().q(true);
        }
        fromDashboard = getIntent().getBooleanExtra("fromDashboardFlag", false);
        Button payToFriend = findViewById(R.id.btn_shortcut_pay_to_friend);
        payToFriend.setOnClickListener(new ClickDispatcher2(21, this, this));
        Button payToMerchant = findViewById(R.id.btn_shortcut_pay_to_merchant);
        payToMerchant.setOnClickListener(new ClickHandler(19, this, this));
        Button done = findViewById(R.id.btn_done);
        done.setOnClickListener(new ActionClickListener(2, this));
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
