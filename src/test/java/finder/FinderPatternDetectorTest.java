package finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Map;

import org.junit.Test;

import matrix.BitMatrix;

/**
 * Job 35: the app's QR finder-pattern checks on a version-1 QR code drawn by zxing's writer at 4
 * pixels a module with a 4-module quiet zone, so the three finder patterns have known places.
 */
public class FinderPatternDetectorTest {

    static BitMatrix qr() throws Exception {
        Map<EncodeHintType, Object> hints = Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        return new BitMatrix(new QRCodeWriter().encode("HELLO", BarcodeFormat.QR_CODE, 116, 116, hints));
    }

    @Test
    public void runsInTheRatioOneOneThreeOneOneAreAFinderPattern() {
        assertTrue(FinderPatternDetector.foundPatternCross(new int[]{4, 4, 12, 4, 4}));
        assertFalse(FinderPatternDetector.foundPatternCross(new int[]{4, 4, 4, 4, 4}));
        assertFalse(FinderPatternDetector.foundPatternCross(new int[]{1, 1, 3, 0, 1}));
        assertEquals(16.5f, FinderPatternDetector.centerFromEnd(new int[]{1, 1, 3, 1, 1}, 20), 0f);
    }

    @Test
    public void confirmsTheThreeFinderPatternsOfAQrCode() throws Exception {
        FinderPatternDetector detector = new FinderPatternDetector(qr(), null);
        int[] run = {4, 4, 12, 4, 4};
        // top left, top right, bottom left: a row through the centre, runs ending after the pattern
        for (int pass = 0; pass < 2; pass++) {
            assertTrue(detector.crossCheckDiagonal(30, 44, run.clone()));
            assertTrue(detector.crossCheckDiagonal(30, 100, run.clone()));
            assertTrue(detector.crossCheckDiagonal(86, 44, run.clone()));
        }
        assertEquals(3, detector.possibleCenters.size());
        FinderPattern topLeft = (FinderPattern) detector.possibleCenters.get(0);
        assertEquals(30f, topLeft.getX(), 1f);
        assertEquals(30f, topLeft.getY(), 1f);
        assertTrue(detector.hasConsistentModuleSize());

        // the code's middle holds no finder pattern
        assertFalse(new FinderPatternDetector(qr(), null).crossCheckDiagonal(58, 72, run.clone()));
    }
}
