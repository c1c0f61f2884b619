/*
 * Scan-completion callback for MediaScannerConnection that ignores its result. Every mode, 0 or
 * any other, does nothing with the path or uri.
 */
package app.coupon;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public final int mode;

    public MediaScanCompletedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Nothing is done once the scan completes
        switch (mode) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }
    }
}
