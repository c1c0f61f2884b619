/*
 * Records the client's gender from two tappable labels and moves on to the next registration
 * screen. Both labels share one onClick, which stores "1" for male or "2" for female in
 * AppController.gender. It then opens the identification screen when AppController.isMinor is true
 * and the address screen otherwise, each with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.landadex.wallet.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

/**
 * This class is used to select gender
 */

public class RegGenderActivity extends ScreenGuardActivity implements View.OnClickListener {

	public RegGenderActivity activity;
	/**
	 * Holds the elapsedRealtime time, in milliseconds, of the last accepted tap; both labels share
	 * it.
	 */
	public long lastClickTime = 0L;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_gender);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		w(toolbar);

		if (v() != null) {
			v().t("");
			v().n(true);
			v().q(true);
		}
		activity = this;
		TextView male = (TextView) findViewById(R.id.txt_male);
		TextView female = (TextView) findViewById(R.id.txt_female);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txt_male:
				// Taps less than a second after the last accepted one are dropped. For example, a
				// tap at 5000 ms followed by one at 5600 ms gives 600 < 1000, so the second tap
				// does nothing and lastClickTime stays 5000.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				AppController.gender = "1";
				// The isMinor flag picks the next screen: identification when true, address
				// otherwise.
				if (AppController.isMinor) {
					Intent i = new Intent(activity, RegIdentificationActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					Intent i = new Intent(activity, RegAddressActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					AppController.fcmToken = "134";
					AppController.osVersion = "134";
				}
				break;
			case R.id.txt_female:
				// This is the same one-second guard as the male branch and uses the same
				// lastClickTime, so a male tap followed quickly by a female tap counts only the
				// first.
				if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
					return;
				}
				lastClickTime = SystemClock.elapsedRealtime();
				AppController.gender = "2";
				if (AppController.isMinor) {
					Intent i = new Intent(activity, RegIdentificationActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					Intent i = new Intent(activity, RegAddressActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					AppController.fcmToken = "134";
					AppController.osVersion = "134";
				}
				break;
			default:
				break;
		}
	}
}
