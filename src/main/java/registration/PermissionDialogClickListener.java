/*
 * Button handler for a permission dialog on RegIdImageActivity. After a one-second double-tap
 * guard, it dismisses the dialog. Depending on openSettings, it then either opens this app's
 * system settings page or asks again for camera and storage permission.
 */
package registration;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.landadex.wallet.ui.registration.RegIdImageActivity;

public final class PermissionDialogClickListener implements View.OnClickListener {
    public final RegIdImageActivity activity;
    public final AlertDialog dialog;
    public final boolean openSettings;

    public PermissionDialogClickListener(RegIdImageActivity activity, AlertDialog dialog, boolean openSettings) {
        this.activity = activity;
        this.dialog = dialog;
        this.openSettings = openSettings;
    }

    @Override
    public final void onClick(View v) {
        RegIdImageActivity activity = this.activity;
        // Ignore clicks within a second of the previous one
        if (SystemClock.elapsedRealtime() - activity.lastClickTime < 1000L)
            return;
        activity.lastClickTime = SystemClock.elapsedRealtime();

        dialog.dismiss();
        if (openSettings) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: Uri built from this app's package name points
            // ACTION_APPLICATION_DETAILS_SETTINGS at this app's own page.
            Uri uri = Uri.fromParts("package", activity.activity.getPackageName(), null);
            intent.setData(uri);
            activity.activity.startActivity(intent);
        } else {
            // The result for request code 2 comes back through onRequestPermissionsResult of
            // activity.activity.
            androidx.core.app.ActivityCompat.requestPermissions(activity.activity, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2);
        }
    }
}
