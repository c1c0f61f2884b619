/*
 * Takes the applicant's selfie. A camera photo or picked image goes through the cropper, and a
 * successful crop result is passed to SelfieSubmitTask. The capture and upload buttons are wired
 * to ExtraClickHandler and ClickAction. onRequestPermissionsResult calls openCamera when both
 * requested permissions are granted. imageUri is saved across recreation so the camera's output
 * file is still known when its result arrives. A non-cancelable progress dialog is created here
 * and hidden whenever responseListener receives a reply.
 */
package com.landadex.wallet.ui.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import adapter.ExtraClickHandler;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import ui.widget.MessageHelper;
import network.ApiClient;

import com.landadex.wallet.R;
import com.theartofdev.edmodo.cropper.CropImage;

import registration.SelfieCameraPermissionClickListener;
import registration.SelfieSubmitTask;

public class RegSelfieActivity extends ScreenGuardActivity{
    public RegSelfieActivity activity;
    public Uri imageUri;
    public ApiClient apiClient;
    public MessageHelper messageHelper;

    /**
     * Created in onCreate as non-cancelable, so once shown only responseListener's hide() removes
     * it.
     */
    public ProgressDialog progressDialog;

    public long lastClickTime = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_selfie);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activity = this;
        if (savedInstanceState != null) {
            // Restores the camera output URI so a pending camera result can still be cropped after
            // recreation.
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        messageHelper = new MessageHelper(this);
        apiClient = new ApiClient(responseListener);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(false);

        FrameLayout loadingLayout = findViewById(R.id.layoutLoading);

        View captureBtn = findViewById(R.id.btn_capture);
        // Both buttons get a handler built with code 27 and this activity. What each tap does is
        // decided inside those handlers.
        captureBtn.setOnClickListener(new ExtraClickHandler(27, this));

        View uploadBtn = findViewById(R.id.btn_upload);
        uploadBtn.setOnClickListener(new ClickAction(27, this));
    }

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String method, String response, String error, boolean status) {
            // Hidden for every reply, whatever the method.
            progressDialog.hide();
            "PreEnrollInMobileBanking".equals(method);
        }
    };
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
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
    public static final int DEFAULT_FLAG = 0;

    /**
     * Shows msg in the custom dialog. The OK button is handled by
     * SelfieCameraPermissionClickListener, which receives the dialog and the permission flag.
     */
    public final void showDialog(String msg, boolean permission) {
        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(activity);
        View dialogLayout = View.inflate(activity, R.layout.custom_dialog, null);
        Button btnOk = dialogLayout.findViewById(R.id.btnOk);
        TextView txtDialogMsg = dialogLayout.findViewById(R.id.txtDialogMessage);
        AlertDialog dialog = t0_2.f(txtDialogMsg, msg, alertDialogBuilder2, dialogLayout, false);

        btnOk.setOnClickListener(new SelfieCameraPermissionClickListener(activity,dialog, permission));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // The length check guards both reads when the request is interrupted and
                // grantResults is empty. If either permission is denied, nothing happens.
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
            }
            // Any other request code shows the storage-permission dialog with the permission flag
            // set.
            default: {
                showDialog(getString(R.string.toast_error_storage_permission), true);
                break;
            }
        }
    }

    /**
     * Inserts an empty external MediaStore row and has the camera write the photo to its URI. That
     * URI is what onActivityResult crops on request code 1.
     */
    public final void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        imageUri = activity.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        startActivityForResult(cameraIntent, 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri cropUri;
        // Camera (1) and gallery (50) results go to the cropper, and the gallery URI replaces
        // imageUri. A successful 203, CropImage's crop request code, starts SelfieSubmitTask with
        // the returned data. Anything else returns without action.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cropUri = imageUri;
        } else if (requestCode == 50 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropUri = data.getData();
            imageUri = cropUri;
        } else {
            if (requestCode == 203 && resultCode == RESULT_OK) {
                new SelfieSubmitTask(activity, data).execute();
            }
            return;
        }
        CropImage.activity(cropUri)
                .start(this);
    }
}
