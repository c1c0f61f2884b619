package qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import barcode.RgbLuminanceSource;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35: the QR code the app draws ("my QR code") reads back through the scan path of BarcodeReaderActivity. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    @Test
    public void aDrawnQrCodeReadsBack() throws Exception {
        Bitmap image = new QrCodeGenerator("wallet:0599000001:25.00", 300).generateBitmap();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RgbLuminanceSource(width, height, pixels)));
        assertEquals("wallet:0599000001:25.00", new QrCodeReader().decode(bitmap, null).result.getText());
    }
}
