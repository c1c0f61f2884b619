/*
 * Shows a payment confirmation slip filled from intent extras, lets the user save a screenshot of
 * the screen into a folder under the public Downloads directory, and sends back, home and Done
 * presses through a confirmation dialog. The screenshot path runs from onClick, which debounces
 * taps and checks storage permission on older Android versions, to saveScreenshot, which writes a
 * JPEG and asks the media scanner to index it. If permission has to be requested,
 * onRequestPermissionsResult resumes the save. API results come back through the callback field,
 * which hides the loading overlay and shows either an error or a success dialog. onStop may close
 * the whole task when the flow was started from a shortcut.
 */
package com.landadex.wallet.ui.payToMenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.fragment.app.t0_2;

import adapter.ExtraClickHandler;
import app.adapter.ClickRouter;
import app.adapter.SwitchClickListener;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import app.coupon.MediaScanCompletedListener;

import compat.PermissionCompat;

import com.landadex.wallet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import ui.widget.MessageHelper;

import network.ApiClient;

import compat.PermissionHelper;

public class PaymentConfirmationSlipActivity extends ScreenGuardActivity implements View.OnClickListener {

    /**
     * Self reference set in onCreate, used by the callback, onStop and the permission helpers.
     */
    public PaymentConfirmationSlipActivity activity;
    public MessageHelper toaster;
    public String refNum, message;
    /**
     * Shared by both buttons, so a tap on either is ignored within 1000 ms of an accepted tap on
     * the other.
     */
    public long lastClickTime = 0;
    /**
     * Assigned inside saveScreenshot just before the file is opened and never cleared, so the
     * media scan at the end of saveScreenshot uses the last path assigned here.
     */
    public File screenshotFile;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    public AlertDialog dialog;
    public String transferId;
    public ApiClient requestHandler;
    /**
     * Runs once per API result, and always hides the loading overlay first, whatever method
     * produced the result; only "sendPaymentConfirmation" has handling.
     */
    public final ApiClient.ApiCallback2 callback = (methodName, apiFunctionName, errorDescription, isTokenExpired) -> {
        loadingLayout.setVisibility(View.GONE);
        switch (methodName) {
            case "sendPaymentConfirmation":
                // The non-short-circuit | evaluates both sides; the error is shown when
                // apiFunctionName is null or isTokenExpired is false, so the success dialog
                // appears only for a non-null apiFunctionName with the flag true.
                if (apiFunctionName == null | !isTokenExpired) {
                    AppUtils.showError(activity, errorDescription);
                } else {
                    String txt = getString(R.string.send_trans_details_cashier_success);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = View.inflate(this, R.layout.custom_dialog, null);
                    TextView txtMsg = view.findViewById(R.id.txtDialogMessage);
                    Button ok = view.findViewById(R.id.btnOk);
                    AlertDialog successDialog = t0_2.f(txtMsg, txt, builder, view, false);
                    ok.setOnClickListener(new SwitchClickListener(20, activity, successDialog));
                }
                break;
            default:
                break;
        }
    };

    /**
     * <p>Called when the activity is first created.</p>
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in {@link #onSaveInstanceState}.
     *                           <b><i>Note: Otherwise it is null.</i></b>
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation_slip);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }
        activity = this;
        toaster = new MessageHelper(this);
        // Must be assigned before any API result can arrive, because the callback dereferences it
        // without a null check.
        loadingLayout = findViewById(R.id.layoutLoading);
        // The client is built with the callback field, so its results reach the handler defined
        // above.
        requestHandler = new ApiClient(callback);
        TextView txtMerchantName = findViewById(R.id.txt_merchant_name);
        TextView txtCashierName = findViewById(R.id.txt_cashier_name);
        TextView txtAmt = findViewById(R.id.txt_amount);
        TextView txtComm = findViewById(R.id.txt_commission);
        TextView txtTotalAmount = findViewById(R.id.txt_total_amount);
        TextView txtTransType = findViewById(R.id.txt_trans_type);
        TextView txtRef = findViewById(R.id.txt_trans_ref);
        TextView txtTransferDate = findViewById(R.id.txt_transaction_date_time);
        LinearLayout layoutCommission = findViewById(R.id.layout_commission);
        LinearLayout layoutTotalAmount = findViewById(R.id.layout_total_amount);
        // refNum is kept in a field as well as shown in the reference view below.
        refNum = getIntent().getStringExtra("refnum");
        message = getIntent().getStringExtra("message");

        txtMerchantName.setText(getIntent().getStringExtra("merchantName"));
        txtCashierName.setText(getIntent().getStringExtra("cashierName"));
        txtTransType.setText(getIntent().getStringExtra("transactionType"));
        txtRef.setText(refNum);
        txtTransferDate.setText(getIntent().getStringExtra("transferOn"));
        txtAmt.setText(getIntent().getStringExtra("amount"));
        txtComm.setText(getIntent().getStringExtra("commission"));
        txtTotalAmount.setText(getIntent().getStringExtra("totalAmount"));
        // getIntExtra falls back to 0, so a missing extra yields the string "0".
        transferId = String.valueOf(getIntent().getIntExtra("transferId", 0));
        ImageButton btnScreenshot = findViewById(R.id.btn_screenshoot);
        Button btnDone = findViewById(R.id.btn_done);

        // The commission and total rows are hidden only when pmNewFlow is present and true; if it
        // is absent or false they stay visible.
        if (getIntent().hasExtra("pmNewFlow"))
            if (getIntent().getBooleanExtra("pmNewFlow", false)) {
                layoutCommission.setVisibility(View.GONE);
                layoutTotalAmount.setVisibility(View.GONE);
            }
        if (getIntent().hasExtra("fromDashboardFlag")) {
            boolean fromDashboardFlag = getIntent().getBooleanExtra("fromDashboardFlag", false);
        }
        btnScreenshot.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    /**
     * The OnBackPressed method.
     * <p>
     * This method Triggered when Back is pressed.
     */
    @Override
    public final void onBackPressed() {
        // Back does not finish the activity; it opens the confirmation dialog and leaves the next
        // step to its buttons.
        showCancellationDialog();
    }

    /**
     * The OnOptionsItemSelected method.
     * <p>
     * This method is used to set the options item selecption.
     *
     * @param item the item
     * @return the boolean
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like back and opens the same dialog.
        if (item.getItemId() == android.R.id.home) {
            showCancellationDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method Triggered with the result of a permission request.
     *
     * @param code         the request code
     * @param permissions  the requested permissions
     * @param grantResults the grant results for the corresponding permissions
     */
    @Override
    public final void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // 40 is the request code passed when onClick asks for storage permission.
        if (code == 40) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Called directly here, without the 100 ms delay used in onClick.
                saveScreenshot();
            } else {
                toaster.showError(getString(R.string.toast_error_files_media_permission));
            }
        }
    }

    /**
     * This method Called when the Activity is no longer visible at the end of the Stopped state.
     */
    @Override
    public final void onStop() {
        super.onStop();
        // Only for the shortcut flow: if the top activity of the most recent task belongs to
        // another package, finishAffinity closes this activity and those below it that share its
        // affinity.
        if (PayToActivity.fromShortcut) {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);
            if (!(taskInfo.topActivity.getPackageName().equals("com.landadex.wallet"))) {
                finishAffinity();
            }
        }

    }

    /**
     * The ShowCancellationDialog method.
     * <p>
     * This method is used to show the confirmation dialog about sending the transaction details to the cashier.
     */
    public final void showCancellationDialog() {
        // The dialog is not cancelable, so it can only be closed through its two buttons; the
        // field dialog is overwritten each time this runs.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_cancellation_confirmation, null);
        ((TextView) view.findViewById(R.id.txtDialogHeader)).setVisibility(View.VISIBLE);
        Button accept = view.findViewById(R.id.btn_accept);
        Button cancel = view.findViewById(R.id.btn_cancel);
        accept.setText(getString(R.string.yes));
        cancel.setText(getString(R.string.no));
        ((TextView) view.findViewById(R.id.txt_dialog_msg)).setText(getString(R.string.send_trans_details_cashier));
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        dialog = alertDialogBuilder.create();
        dialog.show();
        cancel.setOnClickListener(new ClickRouter(21, this));
        accept.setOnClickListener(new ExtraClickHandler(24, this));
    }

    /**
     * The SaveScreenshot method.
     * <p>
     * This method saves the current screenshot.
     */
    public final void saveScreenshot() {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        // The file name comes from Date.toString with every colon turned into a dot, so a time
        // such as 10:15:30 becomes 10.15.30; spaces in the string remain.
        String currentDate = String.valueOf(now).replaceAll(":", ".");
        try {
            String mPath;
            // Both branches below build the same path; the only difference is that mkdir creates
            // the folder first if it is missing, and its result is ignored.
            String externalStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "Walleto Payment Slip";
            File filePath = new File(externalStorage);
            if (filePath.exists()) {
                mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "Walleto Payment Slip/" + currentDate + ".jpg";
            } else {
                filePath.mkdir();
                mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "Walleto Payment Slip/" + currentDate + ".jpg";
            }
            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only while the bitmap is built from the root of the
            // decor view, so the capture covers the whole window.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            screenshotFile = new File(mPath);
            FileOutputStream outputStream = new FileOutputStream(screenshotFile);
            int quality = 100;
            // Quality 100 is the highest JPEG setting, giving the least compression.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            toaster.showSuccess(getString(R.string.screenshot_done));
        } catch (Throwable e) {
            // Several errors may come out of the file handling
            e.printStackTrace();
        }
        // The scan runs whenever screenshotFile has a path, which lets gallery apps list the saved
        // image.
        if (screenshotFile != null) {
            MediaScannerConnection.scanFile(this, new String[]{screenshotFile.toString()}, null, new MediaScanCompletedListener(1));
        }
    }

    /**
     * This method Triggered when there is a click
     *
     * @param v the clicked view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_screenshoot) {
            // Taps on screenshot within 1000 ms of the last accepted tap are dropped.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // From Android 13 the save runs with no storage permission check; older versions need
            // WRITE_EXTERNAL_STORAGE granted first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A Handler built with no argument uses the current thread's looper, so the save
                // runs later on the main thread after 100 ms.
                new Handler().postDelayed(() -> saveScreenshot(), 100);
            } else {
                // When permission is already granted, the save is posted with the same 100 ms
                // delay.
                if (PermissionCompat.checkPermission(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(() -> saveScreenshot(), 100);
                } else if (PermissionHelper.Api.shouldShowRationale(this.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    toaster.showError(getString(R.string.toast_error_files_media_permission));
                    PermissionHelper.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40);
                } else {
                    String txt = getString(R.string.request_storage_permission_msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    View view = View.inflate(this, R.layout.custom_dialog, null);
                    Button ok = view.findViewById(R.id.btnOk);
                    TextView txtMsg = view.findViewById(R.id.txtDialogMessage);
                    txtMsg.setText(txt);
                    ok.setOnClickListener(new ClickAction(20, this));
                    dialog = s0.b(builder, view, false);
                    dialog.show();
                }
            }
        } else if (v.getId() == R.id.btn_done) {
            // Done uses the same debounce and shared timestamp before opening the confirmation
            // dialog.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            showCancellationDialog();
        }
    }
}
