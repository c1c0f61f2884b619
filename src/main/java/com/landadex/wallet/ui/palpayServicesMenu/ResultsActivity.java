/*
 * Shows the outcome of a payee request from intent extras: a success or failure icon, an optional
 * status line and message, and an optional label for the second button. Done and the second button
 * hand their clicks to separate handler objects built with this activity, and back returns to the
 * home screen.
 */
package com.landadex.wallet.ui.palpayServicesMenu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeActivity;

import app.adapter.ClickRouter;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;

/*
 * Displays the status results of a previous payee request.
 *
 * It determines whether the request succeeded or failed and updates the status icon accordingly.
 */
public class ResultsActivity extends ScreenGuardActivity {
    public static final int DEFAULT_CODE = 0;

    /**
     * Never change during runtime.
     */
    public static final int defaultFlag = 0;

    public Button doneButton;

    public Button anotherButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        TextView statusText = findViewById(R.id.txt_status);
        TextView messageText = findViewById(R.id.txt_message);
        doneButton = findViewById(R.id.btnDone);
        anotherButton = findViewById(R.id.btnAnother);
        ImageView statusIcon = findViewById(R.id.statusImageView);

        // Default label, replaced below when "extraButtonText" is present.
        anotherButton.setText(getString(R.string.define_a_payee));

        // A missing "extraStatusFlag" reads as false, so the failure icon is shown.
        Intent intent = getIntent();

        // show related status icon
        statusIcon.setImageResource(intent.getBooleanExtra("extraStatusFlag", false) ? R.drawable.ic_payment : R.drawable.ic_failed);

        // Each text view keeps its layout text when its extra is absent.
        if (intent.hasExtra("extraStatus"))
            statusText.setText(intent.getStringExtra("extraStatus"));

        if (intent.hasExtra("extraButtonText"))
            anotherButton.setText(intent.getStringExtra("extraButtonText"));

        if (intent.hasExtra("extraAddPayeeMessage"))
            messageText.setText(intent.getStringExtra("extraAddPayeeMessage"));

        // Done and the second button use different handler classes, each built with this activity.
        doneButton.setOnClickListener(new ClickAction(16, this));

        anotherButton.setOnClickListener(new ClickRouter(14, this));
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, then HomeActivity is started as a plain launch with no
        // clear flags.
        super.onBackPressed();
        //take user to the home activity
        startActivity(new Intent(this, HomeActivity.class));
    }
}
