/*
 * Handles the buttons of a permission dialog shown by RegSelfieActivity. Taps closer than one
 * second apart are ignored; otherwise the dialog is closed. openSettings then chooses between the
 * app details settings screen and a new runtime request for CAMERA and WRITE_EXTERNAL_STORAGE.
 */
package registration;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.landadex.wallet.ui.registration.RegSelfieActivity;

public final class SelfieCameraPermissionClickListener implements View.OnClickListener {
    public final RegSelfieActivity activity;
    public final AlertDialog dialog;
    public final boolean openSettings;

    public SelfieCameraPermissionClickListener(RegSelfieActivity activity, AlertDialog dialog, boolean openSettings) {
        this.activity = activity;
        this.dialog = dialog;
        this.openSettings = openSettings;
    }

    @Override
    public final void onClick(View v) {
        RegSelfieActivity activity = this.activity;
        // Ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000L)
            return;
        activity.lastClickTime = SystemClock.elapsedRealtime();
        dialog.dismiss();
        if (openSettings) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.activity.getPackageName(), null);
            intent.setData(uri);
            activity.activity.startActivity(intent);
        } else {
            // The result for request code 2 is delivered through onRequestPermissionsResult of
            // activity.activity.
            androidx.core.app.ActivityCompat.requestPermissions(activity.activity, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
        }
    }
}
