package com.landadex.wallet.ui.pmaOtp;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.ScreenGuardActivity;
import app.otp.ActiveOtpFragment;
import app.otp.OtpHistoryFragment;

import compat.PermissionCompat;

import com.landadex.wallet.R;

public class PmaOtpActivity extends ScreenGuardActivity implements View.OnClickListener {
    public PmaOtpActivity activity;
    public Button activeOtpButton, otherButton;
    public long lastClickTime = 0;

    /**
     * <p>Called when the activity is first created.</p>
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in {@link #onSaveInstanceState}.
     *                           <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pma_otp);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activity = this;
        String extraTitle = getIntent().getStringExtra("extraTitle");
        TextView header = findViewById(R.id.txt_title);
        header.setText(extraTitle);
        activeOtpButton = findViewById(R.id.btn_active_otp);
        otherButton = findViewById(R.id.btn_others);
        activeOtpButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        // The active-OTP tab is shown first. Button colours keep their layout defaults until a tab
        // is tapped.
        showFragment(new ActiveOtpFragment());
    }

    /**
     * The ShowFragment method.
     *
     * @param fragment the fragment
     *                 <p>
     *                 This method is used to show the fragment.
     */
    public final void showFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        // Every fragment gets an empty arguments Bundle, so nothing from the intent reaches it.
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = r();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // This is a replace into fragment_container with no back stack entry, so Back leaves the
        // activity instead of returning to the previous tab.
        ft.replace(R.id.fragment_container, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * The OnOptionsItemSelected method.
     * <p>
     * This method is used to Take appropriate action for each action item click.
     *
     * @param item the item selection
     * @return the boolean
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method Triggered when there is click event
     *
     * @param v the view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_active_otp) {
            // A shared 1000 ms debounce across both tabs prevents rapid switching from stacking
            // fragment transactions.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // The selected tab gets colorAccent and the other tab gets the progress-bar colour.
            // Both branches must stay mirror images of each other.
            activeOtpButton.setTextColor(PermissionCompat.Colors.getColor(activity, R.color.colorAccent));
            otherButton.setTextColor(PermissionCompat.Colors.getColor(activity, R.color.app_progress_bar_color));
            showFragment(new ActiveOtpFragment());
        }
        if (v.getId() == R.id.btn_others) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            activeOtpButton.setTextColor(PermissionCompat.Colors.getColor(activity, R.color.app_progress_bar_color));
            otherButton.setTextColor(PermissionCompat.Colors.getColor(activity, R.color.colorAccent));
            showFragment(new OtpHistoryFragment());
        }
    }
}
