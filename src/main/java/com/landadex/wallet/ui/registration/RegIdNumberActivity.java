/*
 * Checks a national ID number locally, asks the server whether it is already registered, and only
 * then stores it and opens AttentionActivity. On the normal path submitIdNumber runs twice. The
 * first call, with idVerified false, validates the number and sends the "checkTaken" request.
 * checkTakenListener then sets idVerified and calls it again, which validates once more and moves
 * on. While the request is out, the window ignores touches and a loading layout is shown; every
 * reply undoes both. onPause and onResume keep the field's text in AppController.nationalId.
 */
package com.landadex.wallet.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;
import registration.IdNumberTextWatcher;
import ui.widget.MessageHelper;
import network.ApiClient;

import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to collect valid info about an identification number
 */

public class RegIdNumberActivity extends ScreenGuardActivity  {
	public static final int DEFAULT_CODE = 0;

	public RegIdNumberActivity activity;
	public EditTextRegular idNumberField;
	public FrameLayout loadingLayout;
	public long lastClickTime = 0L;
	/**
	 * Set only after the server reports the ID as free; onCreate resets it to false each time.
	 */
	public boolean idVerified;
	public MessageHelper messageHelper;
	public ApiClient requestHandler;

	public final ApiClient.ApiCallback2 checkTakenListener = new ApiClient.ApiCallback2() {

		@Override
		public void onResponse(String action, String response, String reason, boolean isSuccess) {
			loadingLayout.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			if (("checkTaken").equals(action)) {
				if (isSuccess && (response != null)) {
					JSONObject res = null;
					try {
						res = new JSONObject(response);
						boolean idTaken = res.getBoolean("idTaken");
						if (idTaken) {
							messageHelper.showError(getString(R.string.toast_error_id_taken));
						} else {
							// This must be set before the call below; otherwise submitIdNumber
							// would send another check instead of moving on.
							idVerified = true;
							submitIdNumber();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.showErrorMessage(activity, reason);
				}
			}
		}
	};

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_id_number);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		w(toolbar);

		if (v() != null) {
			v().t("");
			v().n(true);
			v().q(true);
		}
		activity = this;

		requestHandler = new ApiClient(checkTakenListener);
		messageHelper = new MessageHelper(this);

		loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
		idNumberField = (EditTextRegular) findViewById(R.id.etxt_id_number);

		idVerified = false;
		View nextBtn = findViewById(R.id.btn_next);
		nextBtn.setOnClickListener(new ClickAction(26, this));

		idNumberField.addTextChangedListener(new IdNumberTextWatcher(this));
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
	public final void onPause() {
		super.onPause();
		// Saving here means text typed before leaving the screen comes back in onResume.
		AppController.nationalId = t0_2.i(idNumberField);
	}

	@Override
	public final void onResume() {
		super.onResume();
		idNumberField.setText(AppController.nationalId);
		// Places the cursor at the end of the restored text.
		idNumberField.setSelection(idNumberField.getTextConvert().length());
	}

	public final void submitIdNumber() {
		String idNumber = t0_2.i(idNumberField);

		boolean valid = true;
		// The checks run in order and stop at the first failure: empty, then fewer than 9
		// characters, then AppUtils.isValidId. For example, "12345" fails the length check, while
		// a 9-character value goes on to isValidId.
		if (TextUtils.isEmpty(idNumber)) {
			messageHelper.showError(getString(R.string.toast_error_id_numer));
			valid = false;
		} else if (idNumber.length() < 9) {
			messageHelper.showError(getString(R.string.toast_error_id_numer_invalid));
			valid = false;
		} else if (!AppUtils.isValidId(idNumber)) {
			messageHelper.showError(getString(R.string.toast_id_not_valid));
			valid = false;
		}

		if (valid) {
			if (idVerified) {
				AppController.nationalId = idNumber;
				Intent i = new Intent(activity, AttentionActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				// Blocks touches so the button cannot send a second check while one is in flight;
				// the listener clears the flag when the reply comes.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

				StringWriter outString = s0.d(loadingLayout, 0);
				try {
					JsonWriter writer = new JsonWriter(outString);
					writer.beginObject();
					// The request body is a single-field object such as {"id":"123456789"}.
					writer.name("id").value(idNumber);
					writer.endObject();
					writer.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// With no network the flag set above is cleared again here, since no reply will
				// come back to checkTakenListener.
				if (AppUtils.isNetworkAvailable(activity)) {
					loadingLayout.setVisibility(View.VISIBLE);
					// Sends a POST to the check-taken path tagged "checkTaken", the same action
					// name the listener matches before it reads the reply.
					AppController.getInstance().sendSecureRequest(requestHandler, "checkTaken", "/api/v1.0/register/check-taken", 1, "POST", outString.toString().trim(), true);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					messageHelper.showInfo(getString(R.string.toast_info_connectivity));
				}
			}
		}
	}
}
