/*
 * Collects the national ID number and a personal image for registration, then asks the server
 * whether the ID is already taken before moving on to the address step. Button taps share a
 * one-second debounce in onClick. The capture path checks camera and storage permissions, and
 * onRequestPermissionsResult opens the camera once both are granted. Camera and gallery results
 * both go through the image cropper, and a successful crop result is handed to
 * IdentificationFaceCropTask. On the happy path validateAndNext runs twice: the first call sends
 * the checkTaken request, then responseListener sets idChecked and calls it again, which stores
 * the ID in AppController and starts RegAddressActivity.
 */
package com.landadex.wallet.ui.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import compat.PermissionCompat;
import app.listeners.ActionClickListener;
import ui.widget.MessageHelper;
import network.ApiClient;
import compat.PermissionHelper;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.StringWriter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import registration.IdentificationFaceCropTask;
import registration.IdentificationTextWatcher;

public class RegIdentificationActivity extends ScreenGuardActivity implements View.OnClickListener {
    /**
     * Set to this instance in onCreate, and used as the Context and owner for dialogs, listeners
     * and requests.
     */
    public RegIdentificationActivity activity;
    public EditTextRegular idNumberField;
    public TextView imageNameText;
    /**
     * Holds the URI the camera writes its photo to, or the gallery image that was picked. It is
     * saved in onSaveInstanceState and restored in onCreate, so a camera result that arrives after
     * the activity was rebuilt still finds its file.
     */
    public Uri imageUri;
    public ApiClient apiClient;
    public MessageHelper messageHelper;

    public FrameLayout loadingLayout;
    /**
     * Only responseListener sets this, once the server reports the ID as free. While it is false,
     * validateAndNext sends the check instead of navigating.
     */
    public boolean idChecked;
    /**
     * Elapsed-realtime millis of the last accepted tap, shared by all buttons for the debounce in
     * onClick.
     */
    public long lastClickTime = 0;

    public RegIdentificationActivity() {
        new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Taps within 1000 ms of the last accepted one are dropped. For example, a tap accepted at
        // 5000 ms causes a tap at 5600 to be ignored, while one at 6000 passes because 6000 - 5000
        // is not below 1000. The timer resets only inside a matched case, so taps on other views
        // never restart it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_choose_image: {
                lastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 50 returns the chosen image to onActivityResult, which passes it to
                // the cropper.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 50);
                break;
            }
            case R.id.btn_capture_image: {
                lastClickTime = SystemClock.elapsedRealtime();
                // Both permissions are required because openCamera inserts a row into the external
                // MediaStore image collection before launching the camera.
                if (PermissionCompat.checkPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && PermissionCompat.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // If the system would not show a rationale, the custom dialog is shown instead
                    // of a request. Otherwise a message is shown and both permissions are
                    // requested under code 2, which onRequestPermissionsResult handles.
                    if (!PermissionHelper.Rationale.shouldShowRationale(activity, Manifest.permission.CAMERA)) {
                        showDialog(getString(R.string.request_storage_permission_msg_capture), false);
                    } else {
                        messageHelper.showMessage(getString(R.string.toast_error_camera_permission));
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                }
                break;
            }
            case R.id.btn_preview_image: {
                lastClickTime = SystemClock.elapsedRealtime();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                View dialogLayout = View.inflate(activity, R.layout.dialog_preview_image, null);
                ImageView pickedImage = dialogLayout.findViewById(R.id.id_image);

                pickedImage.setImageBitmap(null);

                alertDialogBuilder.setView(dialogLayout);
                Dialog dialog = alertDialogBuilder.create();
                dialog.setCancelable(true);
                dialog.show();
                break;
            }
            case R.id.btn_next: {
                lastClickTime = SystemClock.elapsedRealtime();
                validateAndNext();
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_identification);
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
        // Every request from this screen reports back through responseListener.
        apiClient = new ApiClient(responseListener);
        // Each new instance starts unchecked, so the server check runs again on every fresh visit.
        idChecked = false;

        loadingLayout = findViewById(R.id.layoutLoading);

        LinearLayout minorsImageLayout = findViewById(R.id.minor_img_layout);
        idNumberField = findViewById(R.id.etxt_id_number);

        idNumberField.addTextChangedListener(new IdentificationTextWatcher(activity));

        imageNameText = findViewById(R.id.txt_image_name);
        Button nextBtn = findViewById(R.id.btn_next);
        ImageButton chooseImageBtn = findViewById(R.id.btn_choose_image);
        ImageButton captureImageBtn = findViewById(R.id.btn_capture_image);
        ImageButton previewImageBtn = findViewById(R.id.btn_preview_image);
        chooseImageBtn.setOnClickListener(this);
        captureImageBtn.setOnClickListener(this);
        previewImageBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        AppController.fcmToken = "134";
        AppController.osVersion = "134";

        // The ID field is editable and the image section is visible only for minors. Otherwise the
        // field stays disabled and shows only what onResume fills in from
        // AppController.nationalId.
        if (AppController.isMinor) {
            minorsImageLayout.setVisibility(View.VISIBLE);
            idNumberField.setEnabled(true);

        } else {
            minorsImageLayout.setVisibility(View.GONE);
            idNumberField.setEnabled(false);
        }
    }

    /**
     * Shows msg in the custom dialog. The OK button is handled by ActionClickListener, which
     * receives the dialog and the permission flag.
     */
    public final void showDialog(String msg, boolean permission) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View dialogLayout = View.inflate(activity, R.layout.custom_dialog, null);
        Button btnOk = dialogLayout.findViewById(R.id.btnOk);
        TextView txtDialogMsg = dialogLayout.findViewById(R.id.txtDialogMessage);
        AlertDialog dialog = t0_2.f(txtDialogMsg, msg, alertDialogBuilder, dialogLayout, false);

        btnOk.setOnClickListener(new ActionClickListener(activity,dialog,permission,3));
    }

    /**
     * Checks run in order and stop at the first failure, each with its own message: empty, fewer
     * than 9 characters, then AppUtils.isValidId. The personal image is checked only after the ID
     * passes. For example, an 8-character ID shows only the invalid-number message, even when no
     * image has been uploaded.
     */
    public final void validateAndNext() {
        final String idNumber = t0_2.i(idNumberField);
        boolean isValid = true;
        if (TextUtils.isEmpty(idNumber)) {
            isValid = false;
            messageHelper.showMessage(getString(R.string.toast_error_id_pass_required));
        } else if (idNumber.length() < 9) {
            isValid = false;
            messageHelper.showMessage(getString(R.string.toast_error_id_numer_invalid));
        } else if (!AppUtils.isValidId(idNumber)) {
            isValid = false;
            messageHelper.showMessage(getString(R.string.toast_id_not_valid));
        }
       if (isValid && TextUtils.isEmpty(AppController.identificationPersonalImage)) {
           isValid = false;
           messageHelper.showMessage(getString(R.string.toast_upload_personal_image));
       }
        if (isValid) {
            // Reaching this branch with idChecked true means responseListener already confirmed
            // the ID is free.
            if (idChecked) {
                AppController.nationalId = idNumber;
                Intent addressIntent = new Intent(activity, RegAddressActivity.class);
                addressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(addressIntent);
            } else {
                // Touch is blocked while the check is in flight; it is cleared again when the check
                // ends or cannot be sent.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                StringWriter writer = s0.d(loadingLayout, 0);
                try {
                    // The body is a single-field JSON object, for example {"id":"123456789"}. A
                    // write failure is only logged, and the request below is still sent with
                    // whatever the writer holds.
                    JsonWriter jsonWriter = new JsonWriter(writer);
                    jsonWriter.beginObject();
                    jsonWriter.name("id").value(idNumber);
                    jsonWriter.endObject();
                    jsonWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a network no response will arrive to lift the touch block set above, so
                // it must be cleared here.
                if (AppUtils.isNetworkAvailable(activity)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // Sends a POST tagged checkTaken. responseListener matches on that tag.
                    AppController.getInstance().sendSecureRequest(apiClient, "checkTaken", "/api/v1.0/register/check-taken", 1, "POST", writer.toString().trim(), true);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    messageHelper.showInfo(getString(R.string.toast_info_connectivity));
                }
            }
        }
    }

    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public void onResponse(String method, String response,
                               String error, boolean status) {
            // This runs for every response, so the overlay and touch block are lifted even when
            // parsing fails or the method is not checkTaken.
            loadingLayout.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if ("checkTaken".equals(method)) {
                if (status && response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when idTaken is missing or not a
                        // boolean. The exception is only logged, and idChecked stays false, so the
                        // next tap checks again.
                        if (jsonObject.getBoolean("idTaken")) {
                            messageHelper.showMessage(getString(R.string.toast_error_id_taken));
                        } else {
                            idChecked = true;
                            // Re-runs validateAndNext, which re-reads and re-validates the field
                            // and now takes the navigation branch.
                            validateAndNext();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request or a null response shows the error text that ApiClient
                    // supplies.
                    AppUtils.showAlert(activity, error);
                }
            }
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
        // The toolbar's up arrow just finishes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public static final int DEFAULT_FLAG = 0;

    public int sourceFlag = DEFAULT_FLAG;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                // grantResults can be empty when the request is interrupted, so the length check
                // guards both reads. If either permission is denied, nothing further happens.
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

    @Override
    public final void onResume() {
        super.onResume();
        // Refills the ID field when the user returns here after an ID was stored.
        if (!TextUtils.isEmpty(AppController.nationalId)) {
            AppController.fcmToken = "134";
            AppController.osVersion = "134";
            idNumberField.setText(AppController.nationalId);

        }
        if (AppController.isMinor) {
            // For minors, a stored personal image is indicated by a fixed label rather than a file
            // name.
            if (!TextUtils.isEmpty(AppController.identificationPersonalImage)) {
                imageNameText.setText(getString(R.string.personal_image));
            }
        }
    }

    /**
     * Inserts an empty row into external MediaStore to get a URI, then asks the camera app to
     * write the photo there. The URI is kept in imageUri because onActivityResult crops from it on
     * request code 1.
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

    /**
     * Camera (1) and gallery (50) results both go to the cropper, and the gallery URI also
     * replaces imageUri. Everything else returns early. A successful result under 203, the request
     * code CropImage uses for its crop screen, passes the returned data to
     * IdentificationFaceCropTask. Cancelled results and gallery results with no data are ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri cropUri;
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cropUri = imageUri;
        } else if (requestCode == 50 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropUri = data.getData();
            imageUri = cropUri;
        } else {
            if (requestCode == 203 && resultCode == RESULT_OK) {
                new IdentificationFaceCropTask(activity, data).execute();
            }
            return;
        }
        CropImage.activity(cropUri)
                .start(this);
    }

}
