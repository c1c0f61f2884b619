/*
 * Shows the terms screen with an agreement checkbox, a tappable terms label and a confirm button.
 * Each tap goes to a separate handler object built with a numeric code and this activity. The
 * toolbar is the action bar, and its home arrow closes the screen.
 */
package com.landadex.wallet.ui.registration;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import adapter.ExtraClickHandler;
import app.adapter.ClickRouter;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;

import com.landadex.wallet.R;

public class AttentionActivity extends ScreenGuardActivity {
    public static final int DEFAULT_CODE = 0;
    public AttentionActivity activity;
    public CheckBox agreeCheckBox;
    public long lastClickTime = 0;
    public boolean flag;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        activity = this;
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().t("");
            getSupportActionBar().n(true);
            getSupportActionBar().q(true);
        }

        agreeCheckBox = (CheckBox) findViewById(R.id.cbxAgreeTc);
        // The checkbox and the confirm button both pass code 22, but to two different handler
        // classes.
        agreeCheckBox.setOnClickListener(new ClickRouter(22, activity));

        TextView textView = (TextView) findViewById(R.id.txtAgreeTc);
        textView.setOnClickListener(new ExtraClickHandler(25, activity));

        Button button = (Button) findViewById(R.id.btnConfirm);
        button.setOnClickListener(new ClickAction(22, activity));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is the toolbar's up arrow; returning true marks the selection as handled, so the
        // superclass is not asked.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
