/*
 * Gets an image of the client's ID, either from the camera or from a picked file, and passes it
 * through the CropImage cropper. The cropped result goes to an IdImageCropTask. The capture button
 * is wired to a ClickAction with code 25 and the upload button to a ClickRouter with code 24.
 * Results return through onActivityResult, where the camera and pick paths reach the same crop
 * call. imageUri links these steps and is kept across recreation through the saved instance state.
 */
package com.landadex.wallet.ui.registration;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.t0_2;

import app.adapter.ClickRouter;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import com.landadex.wallet.R;
import com.theartofdev.edmodo.cropper.CropImage;
import registration.IdImageCropTask;
import registration.PermissionDialogClickListener;
import ui.widget.MessageHelper;

public class RegIdImageActivity extends ScreenGuardActivity {
	public RegIdImageActivity activity;
	public FrameLayout loadingLayout;
	/**
	 * Holds the Uri the camera writes its photo to, or the Uri of the picked image; it must
	 * survive until the camera result returns.
	 */
	public Uri imageUri;
	public long lastClickTime = 0L;

	public static final int DEFAULT_CODE = 0;
	public MessageHelper messageHelper;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_id_image);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		w(toolbar);

		if (v() != null) {
			v().t("");
			v().n(true);
			v().q(true);
		}
		activity = this;
		// Restores the Uri saved in onSaveInstanceState, so a camera result delivered after the
		// activity was recreated still crops the right file.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}

		loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);

		messageHelper = new MessageHelper(activity);

		View btnCapture = findViewById(R.id.btn_capture);
		btnCapture.setOnClickListener(new ClickAction(25, this));

		View btnUpload = findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(new ClickRouter(24, this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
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
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is the camera request started in openCamera. The photo is already at imageUri, so
		// nothing is read from the result Intent.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				CropImage.activity(imageUri).start(this);
			}
		} else if (requestCode == 50) {
			if ((resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
				imageUri = data.getData();
				CropImage.activity(imageUri).start(this);
			}
		} else if (requestCode == 203) {
			if (resultCode == RESULT_OK) {
				IdImageCropTask cropTask = new IdImageCropTask(this, data);
				cropTask.execute();
			}
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 2) {
			// The first two permissions must both be granted. A shorter result array, such as one
			// from a cancelled request, opens nothing.
			if ((grantResults.length >= 2) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
					&& (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				openCamera();
			}
		} else {
			showMessageDialog(getString(R.string.toast_error_storage_permission), true);
		}
	}

	public final void showMessageDialog(String msg, boolean inPermission) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View dialogView = View.inflate(this, R.layout.custom_dialog, null);
		Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);

		TextView txtDialogMessage = (TextView) dialogView.findViewById(R.id.txtDialogMessage);
		AlertDialog alertDialog1 = t0_2.f(txtDialogMessage, msg, alertDialog, dialogView, false);

		btnOk.setOnClickListener(new PermissionDialogClickListener(this, alertDialog1, inPermission));
	}

	public final void openCamera() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
		// Inserting a MediaStore row gives a Uri for the camera to write the full-size photo to;
		// it is passed below as EXTRA_OUTPUT.
		imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK);
		startActivityForResult(cameraIntent, 1);
	}
}
