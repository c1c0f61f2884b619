/*
 * Collects a mobile number and an email, then asks the server whether either is already
 * registered. On a clean answer it stores both on AppController and opens the gender step. The
 * next button is wired to a ClickAction with code 24. Replies arrive in checkTakenListener, which
 * removes the loading overlay and the touch block before reading the result. onResume refills both
 * fields from AppController, so values stored on an earlier pass reappear.
 */
package com.landadex.wallet.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import app.listeners.InputCharFilter;
import app.auth2.AppUtils;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;
import ui.widget.MessageHelper;
import network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is used to collect valid info about a Contact
 */

public class RegContactInfoActivity extends ScreenGuardActivity {
	public static final int DEFAULT_CODE = 0;

	public RegContactInfoActivity activity;
	public EditTextRegular mobileNumberField, emailAddressField;
	public String mobile, email;
	public long lastClickTime = 0L;
	public MessageHelper messageHelper;
	public ApiClient requestHandler;
	public FrameLayout loadingLayout;

	public final ApiClient.ApiCallback2 checkTakenListener = new ApiClient.ApiCallback2() {

		@Override
		public void onResponse(String action, String response, String reason, boolean isSuccess) {
			// This runs first for every reply, success or not, so the screen never stays blocked
			// or covered.
			loadingLayout.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			if (("checkTaken").equals(action)) {
				if (isSuccess && (response != null)) {
					JSONObject res = null;
					try {
						res = new JSONObject(response);
						boolean emailTaken = res.getBoolean("emailTaken");
						boolean mobileTaken = res.getBoolean("mobileTaken");

						// Mobile is checked before email, so when both are taken only the mobile
						// error is shown.
						if (mobileTaken) {
							messageHelper.showError(getString(R.string.toast_error_mobile_taken));
						} else if (emailTaken) {
							messageHelper.showError(getString(R.string.toast_error_email_taken));
						} else {
							// The values are written to AppController only here, so a number or
							// email the server reported as taken is never kept.
							AppController.regMobile = mobile;
							AppController.regEmail = email;

							Intent i = new Intent(activity, RegGenderActivity.class)
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					} catch (JSONException e) {
						// A reply that lacks either boolean throws here; the stack trace is
						// printed and no message reaches the user.
						e.printStackTrace();
					}
				} else {
					// Failed or empty replies show the reason passed to the callback.
					AppUtils.showErrorMessage(activity, reason);
				}
			}
		}
	};


	public final InputCharFilter inputFilter = new InputCharFilter(1);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_contact_info);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		w(toolbar);

		if (v() != null) {
			v().t("");
			v().n(true);
			v().q(true);
		}
		activity = this;
		messageHelper = new MessageHelper(activity);

		requestHandler = new ApiClient(checkTakenListener);

		loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
		mobileNumberField = (EditTextRegular) findViewById(R.id.etxt_mobile_number);
		emailAddressField = (EditTextRegular) findViewById(R.id.etxt_email_address);

		// setFilters replaces any filters the field already had, so only this InputCharFilter
		// applies to the mobile number.
		mobileNumberField.setFilters(new InputFilter[] { inputFilter });

		Button nextBtn = (Button) findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(new ClickAction(24, this));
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
	public final void onResume() {
		super.onResume();
		mobileNumberField.setText(AppController.regMobile);
		emailAddressField.setText(AppController.regEmail);
	}
}
