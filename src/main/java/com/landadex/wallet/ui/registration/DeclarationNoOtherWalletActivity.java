/*
 * Collects two registration answers: a certification checkbox and a yes/no choice about having a
 * bank account. The radio buttons write the choice straight into the shared
 * AppController.hasBankAccount flag. onResume reads that flag and
 * AppController.noOtherWalletCertified back into the widgets, so the screen shows the stored
 * answers each time it comes to the foreground. The checkbox and the next button are handled by
 * separate handler objects given a numeric code and this activity.
 */
package com.landadex.wallet.ui.registration;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import adapter.ExtraClickHandler;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import ui.widget.MessageHelper;

public class DeclarationNoOtherWalletActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;
    public DeclarationNoOtherWalletActivity activity;

    public CheckBox certifyCheckBox;
    public RadioButton hasBankRadioButton, noBankRadioButton;

    public MessageHelper toaster;
    public long lastClickTime = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaration_no_other_wallet);
        activity = this;
        toaster = new MessageHelper(this);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().t("");
            getSupportActionBar().n(true);
            getSupportActionBar().q(true);
        }


        certifyCheckBox = (CheckBox) findViewById(R.id.cbxCertify);
        certifyCheckBox.setOnClickListener(new ExtraClickHandler(26, activity));


        Button button = (Button) findViewById(R.id.btn_next);
        button.setOnClickListener(new ClickAction(23, activity));

        hasBankRadioButton = (RadioButton) findViewById(R.id.hasBankRadio);
        noBankRadioButton = (RadioButton) findViewById(R.id.noBankRadio);

        hasBankRadioButton.setOnClickListener(this);
        noBankRadioButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The cast holds because this listener is registered only on the two radio buttons.
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        int id = view.getId();
        if (id == R.id.hasBankRadio) {
            // Only a tap that leaves the button checked updates the flag; an unchecked state
            // changes nothing.
            if (checked) {
                AppController.hasBankAccount = true;
            }
        } else if (id == R.id.noBankRadio) {
            if (checked) {
                AppController.hasBankAccount = false;
            }
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        if (AppController.noOtherWalletCertified) {
            // The checkbox is only ever set here, never cleared, so a false flag leaves the box in
            // whatever state it already has.
            certifyCheckBox.setChecked(true);
        }

        // Exactly one radio ends up checked after resume; the no-bank option is checked whenever
        // the flag is false.
        if (AppController.hasBankAccount) {
            hasBankRadioButton.setChecked(true);
        } else {
            noBankRadioButton.setChecked(true);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
