package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import matrix.BitMatrix;
import scanning.Point2;
import scanning.ScanException;

/** Job 35: the app's white-rectangle detector finds the corners of a code, or reports none. */
public class DetectorTest {

    @Test
    public void findsTheFourCornersAroundAQrCode() throws Exception {
        // a version-1 code, 4 pixels a module, drawn from pixel 16 to 99
        BitMatrix image = new BitMatrix(new QRCodeWriter().encode("HELLO", BarcodeFormat.QR_CODE, 116, 116));
        Point2[] corners = new Detector(image).detect();
        assertEquals(4, corners.length);
        for (Point2 corner : corners) {
            assertTrue(corner.x + "," + corner.y, corner.x >= 12 && corner.x <= 104 && corner.y >= 12 && corner.y <= 104);
        }
    }

    @Test
    public void aBlankImageHasNoCode() {
        try {
            new Detector(new BitMatrix(new com.google.zxing.common.BitMatrix(60, 60))).detect();
            fail("corners found in a blank image");
        } catch (ScanException expected) {
            // no barcode found
        }
    }
}
