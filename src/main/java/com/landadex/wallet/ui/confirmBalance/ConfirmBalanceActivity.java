/*
 * Screen for confirming a wallet balance top-up: the user types a reference code and either taps
 * confirm or scans a QR code, and a successful scan submits at once. The scan button checks the
 * camera permission on Android 6 and later before it launches BarcodeReaderActivity, and both the
 * permission request and the scanner use request code 20. submitTopUp packs the scanned value and
 * the reference code into JSON, shows a loading overlay and posts them through AppController.
 * responseListener hides the overlay and, on success, shows a dialog with the reference number
 * that closes the screen.
 */
package com.landadex.wallet.ui.confirmBalance;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonWriter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.ScreenGuardActivity;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import ui.widget.MessageHelper;

import network.ApiClient;

import app.auth2.AppUtils;

public class ConfirmBalanceActivity extends ScreenGuardActivity {

    /**
     * Result code that onActivityResult requires from the scanner before it accepts a scanned
     * value; its value is 0.
     */
    public static final int NO_RESULT = (0);
    /**
     * Holds this activity so listeners can pass it as the Context and owner activity.
     */
    public ConfirmBalanceActivity self;
    public FrameLayout loadingLayout;
    /**
     * Stays null until a scan returns, so a confirm tap before any scan sends qrCode as null.
     */
    public String barcode;

    public EditTextRegular topupCode;
    /**
     * Read from the "extraTitle" intent extra, which may be absent (null); shown both on the
     * screen and as the dialog title.
     */
    public String title;
    public ApiClient requestClient;
    public MessageHelper messageDisplayer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_balance);
        title = this.getIntent().getStringExtra("extraTitle");

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The action bar title is left empty because service_name shows the title instead.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        self = this;
        messageDisplayer=new MessageHelper(this);
        // responseListener is a field initializer, so it is already set when onCreate passes it
        // here.
        requestClient = new ApiClient(responseListener);

        loadingLayout = findViewById(R.id.layoutLoading);

        TextView serviceName = findViewById(R.id.service_name);

        serviceName.setText(title);

        topupCode = findViewById(R.id.topup_code);
        Button btnScanQR = findViewById(R.id.btnScanQR);

        btnScanQR.setOnClickListener(v -> {

            // Runtime permissions exist only from API 23; on older versions the camera permission
            // is granted at install, so the scanner launches directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck =
                        ContextCompat.checkSelfPermission(self, Manifest.permission.CAMERA);

                // A denied permission is requested with the same code 20 that
                // onRequestPermissionsResult matches on.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    // you have permission go ahead
                    startActivityForResult(
                            new Intent(self, BarcodeReaderActivity.class)
                                    .putExtra("extraBrowseImage", false),
                            20
                    );
                } else {
                    // you do not have permission go request runtime permissions
                    ActivityCompat.requestPermissions(
                            self,
                            new String[]{Manifest.permission.CAMERA},
                            20
                    );
                }

            } else {
                startActivityForResult(
                        new Intent(self, BarcodeReaderActivity.class)
                                .putExtra("extraBrowseImage", false),
                        20
                );
            }

        });

        Button btnSubmit = findViewById(R.id.btnConfirm);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTopUp();
            }
        });

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only the scanner's result (code 20) that comes back with result code 0 and a
        // data intent; anything else is ignored.
        if (requestCode == 20 && resultCode == NO_RESULT && data != null) {
            //from barcode scanner
            barcode = data.getStringExtra("Barcode");
            // Submits at once with whatever reference code is already in the field.
            submitTopUp();

        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            //go back to main
            finish();
            return true;
        }

        return(super.onOptionsItemSelected(item));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20) {

            // An empty grantResults means the request was interrupted, and it is handled the same
            // as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)

                startActivityForResult(
                        new Intent(this, BarcodeReaderActivity.class)
                                .putExtra("extraBrowseImage", false),
                        20
                );
            else
                messageDisplayer.showMessage(getString(R.string.toast_error_camera_permission));

        }
    }

    public final void submitTopUp() {

        String refCode = topupCode.getTextConvert().toString();

        // Produces a body such as {"qrCode":"ABC","refCode":"R1"}, which is trimmed before it is
        // sent.
        StringWriter writer = new StringWriter();
        try {
            JsonWriter jwriter = new JsonWriter(writer);

            jwriter.beginObject();
            jwriter.name("qrCode").value(barcode);
            jwriter.name("refCode").value(refCode);
            jwriter.endObject();

            jwriter.close();

            // The overlay is shown before the request goes out; responseListener hides it.
            loadingLayout.setVisibility(View.VISIBLE);
            // The tag "ConfirmWalletAddBalance" must match the one responseListener checks, or the
            // reply is ignored apart from hiding the overlay.
            AppController.getInstance().sendSecureRequest(requestClient, "ConfirmWalletAddBalance", "/api/v1.0/palpayaccount/confirmWalletAddBalance", 1, "POST", writer.toString().trim(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the response of the confirm top-up request
     */
    public final ApiClient.ApiCallback2 responseListener = new ApiClient.ApiCallback2() {
        @Override
        public final void onResponse(final String TAG, final String result, String error_msg, final boolean is_success) {

            // Hidden before the tag check, so any reply clears the overlay.
            loadingLayout.setVisibility(View.GONE);
            if ("ConfirmWalletAddBalance".equals(TAG)) {

                // Success needs both a non-null result and is_success; otherwise error_msg is
                // shown.
                if (result != null & is_success) {

                    // parse result
                    try {
                        JSONObject receivedResult = new JSONObject(result);

                        // For referenceNum "123" the message is the success text, a newline, then
                        // the reference label followed directly by 123 with no separator. If
                        // referenceNum is missing, getString throws, the exception is only printed
                        // and no dialog appears.
                        String temp = getString(R.string.topup_balance_successful);
                        temp += "\n" + getString(R.string.reference_number);
                        temp += receivedResult.getString("referenceNum");

                        showConfirmDialog(ConfirmBalanceActivity.this, temp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else
                    AppUtils.showError(self, error_msg);

            }

        }
    };

    public long lastTapTime = 0L;

    /**
     * Static, so it takes the activity to read its title and to finish it.
     */
    public static void showConfirmDialog(final ConfirmBalanceActivity activity, String message) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        View v = View.inflate(activity, R.layout.dialog_confirm, null);

        Button btnConfirm = v.findViewById(R.id.btn_confirm);
        TextView dialogTitle = v.findViewById(R.id.txt_dialog_title);
        TextView dialogMessage = v.findViewById(R.id.txt_dialog_msg);

        dialogMessage.setText(message);
        dialogTitle.setText(activity.title);

        // Not cancelable, so back or an outside tap cannot close it; only btn_confirm dismisses it
        // and ends the activity.
        final AlertDialog dialog = alertBuilder.setView(v).setCancelable(false).create();
        // The window background is made transparent so only the custom layout's own background
        // shows; getWindow is called after create.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });

        dialog.show();

    }
}
