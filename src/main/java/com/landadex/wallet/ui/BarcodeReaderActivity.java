/*
 * Runs a live camera scanner and, when the launching intent allows it, decodes a QR code from a
 * picked image. The scanner is given an ItemListener as its callback in onCreate, is started in
 * onResume and is torn down in onPause. A picked image comes back with request code 111; it is
 * downscaled, turned into luminance data and decoded, and the text is returned in the "Barcode"
 * extra. Failed decodes are counted statically across all instances.
 */
package com.landadex.wallet.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.landadex.wallet.R;

import java.io.FileNotFoundException;

import com.google.zxing.BinaryBitmap;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import barcode.RgbLuminanceSource;
import barcode.ScanResult;

import app.auth2.AppUtils;

import adapter.ExtraClickHandler;

import app.base.ScreenGuardActivity;

import app.listeners3.ItemListener;

import app.adapter.ClickRouter;

import app.clicks.ClickAction;

import com.google.zxing.common.HybridBinarizer;

import qrcode.QrCodeReader;

import tasks.DispatchRunnable;

public class BarcodeReaderActivity extends ScreenGuardActivity {
    public CodeScanner codeScanner;

    /**
     * This is static, so the handler and its pending delayed task outlive any single activity
     * instance.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int failureCount = 0;
    public static final DispatchRunnable resetFailureCountRunnable = new DispatchRunnable(1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_reader);

        Intent intent = getIntent();
        boolean extraBrowseImage = intent.getBooleanExtra("extraBrowseImage", false);

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);

        ItemListener itemListener = new ItemListener(4, this);
        // The listener is set inside this lock. When the guard holds, the decoder reachable
        // through the scanner also gets it, so both refer to the same ItemListener.
        synchronized (codeScanner.a) {
            codeScanner.p = itemListener;
            if (codeScanner.s && codeScanner.q != null) {
                codeScanner.q.decoder.callback = itemListener;
            }
        }

        scannerView.setOnClickListener(new ClickRouter(5, this));
        Button chooseImage = findViewById(R.id.choose_image);
        // The choose-image button is made visible only when extraBrowseImage is true, but it gets
        // a click listener either way.
        if (extraBrowseImage) {
            chooseImage.setVisibility(View.VISIBLE);
        }
        chooseImage.setOnClickListener(new ExtraClickHandler(4, this));

        TextView txtClose = findViewById(R.id.txt_close);
        txtClose.setOnClickListener(new ClickAction(5, this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                // A null data intent ends this case without decoding anything or counting a
                // failure.
                if (data == null) {
                    break;
                }
                try {
                    Uri imageUri = data.getData();
                    Bitmap yourSelectedImage = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
                    if (yourSelectedImage == null) {
                        throw new FileNotFoundException("Unable to decode image");
                    }
                    int width = yourSelectedImage.getWidth();
                    int height = yourSelectedImage.getHeight();
                    int compressWidth = 1000;
                    int compressHeight = 1000;
                    // Both sides are scaled by the width ratio. For example, a 2000x1500 image
                    // gives a ratio of 0.5 and becomes 1000x750.
                    if (width > compressWidth || height > compressHeight) {
                        double widthScale = compressWidth / (double) width;
                        width = (int) (width * widthScale);
                        height = (int) (height * widthScale);
                    }
                    Bitmap scaledImage = Bitmap.createScaledBitmap(yourSelectedImage, width, height, true);
                    // The array holds one int per pixel with a row stride equal to width. The
                    // scaled bitmap is recycled only after its pixels have been copied.
                    int[] pixels = new int[width * height];
                    scaledImage.getPixels(pixels, 0, width, 0, 0, width, height);
                    scaledImage.recycle();
                    RgbLuminanceSource source = new RgbLuminanceSource(width, height, pixels);
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    QrCodeReader reader = new QrCodeReader();
                    ScanResult result = reader.decode(bitmap, null);
                    Intent intent = new Intent();
                    intent.putExtra("Barcode", result.text);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                } catch (FileNotFoundException | NotFoundException | ChecksumException | FormatException e) {
                    e.printStackTrace();
                    // The comparison is for exactly 3, so later failures do not reschedule the
                    // task. removeCallbacks drops any pending copy before the 300000 ms
                    // (five-minute) delay is set.
                    failureCount++;
                    // On the third failure, schedule the delayed reset task
                    if (failureCount == 3) {
                        Handler handler = mainHandler;
                        Runnable runnable = resetFailureCountRunnable;
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 300000L);
                    }
                    AppUtils.showAlert(BarcodeReaderActivity.this, "", this.getString(R.string.invalid_qr));
                }
                break;
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts the scanner each time the activity returns to the foreground; onPause performs
        // the matching teardown.
        codeScanner.e();
    }

    @Override
    public final void onPause() {
        CodeScanner scanner = codeScanner;
        // The teardown runs only while the scanner's s flag is set, and it finishes before
        // super.onPause is called.
        if (scanner.s) {
            if (scanner.y && scanner.s && scanner.y) {
                scanner.e.removeCallback(scanner.f);
                scanner.g(false);
            }
            scanner.a();
        }
        super.onPause();
    }
}
