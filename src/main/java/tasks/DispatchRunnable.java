package tasks;

import com.landadex.wallet.ui.BarcodeReaderActivity;

/**
 * Small app tasks posted to a handler, picked by kind. Kind 1 ends the pause after repeated QR
 * image decode failures by resetting the failure count.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;

    public DispatchRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                BarcodeReaderActivity.failureCount = 0;
                break;
        }
    }
}
