package aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

import s1.u_2;

/** Job 35: an Aztec code drawn by zxing's writer is found and read by the app's Aztec reader. */
public class AztecReaderTest {

    /** The code as a black-on-white image with a white border, as a camera frame holds it. */
    static u_2 image(BitMatrix code, int border) {
        int width = code.getWidth() + 2 * border;
        int height = code.getHeight() + 2 * border;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean black = x >= border && y >= border && x < width - border && y < height - border
                        && code.get(x - border, y - border);
                pixels[y * width + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new u_2(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
    }

    @Test
    public void readsTheTextOfAnAztecCode() {
        BitMatrix code = new AztecWriter().encode("PAY 0599000001 25.00 ILS", BarcodeFormat.AZTEC, 200, 200);
        t6.o_2 result = new AztecReader().a(image(code, 20), null);
        assertEquals("PAY 0599000001 25.00 ILS", result.result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.result.getBarcodeFormat());
    }

    @Test
    public void aBlankImageHasNoBarcode() {
        try {
            new AztecReader().a(image(new BitMatrix(120, 120), 20), null);
            fail("a blank image was read");
        } catch (Exception e) {
            assertTrue(e.toString(), e instanceof t6.j_2);
        }
    }
}
