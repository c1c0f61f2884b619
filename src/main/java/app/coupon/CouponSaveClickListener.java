/*
 * Handles two buttons on the coupon view screen, chosen by mode. Mode 0 is the save button: after
 * a one-second debounce it either posts a delayed task or, below API 33 without the storage write
 * permission, asks for that permission first. Mode 1 is the OK button of the explanation dialog
 * that mode 0 may show; it dismisses that dialog and requests the permission. Both modes share
 * activity.lastClickTime, and both permission requests use request code 40.
 */
package app.coupon;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import compat.PermissionCompat;

import androidx.appcompat.widget.h1_2;
import androidx.fragment.app.s0;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponViewActivity;

import compat.PermissionHelper;

public final class CouponSaveClickListener implements View.OnClickListener {
    public final int mode;
    public final CouponViewActivity activity;

    public CouponSaveClickListener(CouponViewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // A tap within 1000 ms of the last accepted tap, from either mode, is ignored. So
                // an OK tap 800 ms after the save tap that opened the dialog leaves the dialog
                // showing.
                if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    Handler handler;
                    Runnable runnable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // No storage permission is requested on API 33 and above
                        handler = new Handler();
                        runnable = new h1_2(6, activity);
                    } else {
                        if (PermissionCompat.checkSelfPermission(activity.activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            CouponViewActivity viewActivity = activity.activity;
                            // When no rationale is due, a custom explanation dialog is shown; its
                            // OK button uses mode 1. When a rationale is due, a toast is shown
                            // and the permission is requested again.
                            if (!PermissionHelper.Api23Impl.shouldShowRequestPermissionRationale(viewActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = activity.getString(R.string.request_storage_permission_msg);
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                View dialogView = View.inflate(activity, R.layout.custom_dialog, null);
                                Button okButton = dialogView.findViewById(R.id.btnOk);
                                ((TextView) dialogView.findViewById(R.id.txtDialogMessage)).setText(message);
                                // The mode 1 listener dismisses activity.permissionDialog, which
                                // is assigned on the next line before the dialog is shown.
                                okButton.setOnClickListener(new CouponSaveClickListener(activity, 1));
                                (activity.permissionDialog = s0.b(builder, dialogView, false)).show();
                                // Each break here leaves the switch, so the unassigned handler and
                                // runnable are never used and nothing is posted.
                                break;
                            }
                            activity.toastHelper.showToast(activity.getString(R.string.toast_error_files_media_permission));
                            PermissionHelper.requestPermissions(viewActivity,
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 40);
                            break;
                        }
                        handler = new Handler();
                        runnable = new androidx.emoji2.text.m_2(11, activity);
                    }
                    // Both branches post their task to run 100 ms later on the handler rather than
                    // running it inside the click.
                    handler.postDelayed(runnable, 100L);
                }
                break;
            }
            default: {
                if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
                    activity.lastClickTime = SystemClock.elapsedRealtime();
                    // permissionDialog was set by mode 0 when it showed this dialog.
                    activity.permissionDialog.dismiss();
                    PermissionHelper.requestPermissions(activity.activity,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 40);
                }
                break;
            }
        }

    }
}
