package math.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Job 35: arithmetic in GF(929), the field of PDF417 error correction. */
public class GaloisField929Test {

    private final GaloisField929 field = GaloisField929.instance;

    @Test
    public void multipliesAndInvertsModulo929() {
        assertEquals(3, field.expTable[1]);
        assertEquals(9, field.multiply(3, 3));
        assertEquals((500 * 600) % 929, field.multiply(500, 600));
        assertEquals(1, field.multiply(928, 928));
        assertEquals(0, field.multiply(0, 5));
        for (int a = 1; a < 929; a++) {
            assertEquals(1, field.multiply(a, field.inverse(a)));
        }
        assertThrows(ArithmeticException.class, () -> field.inverse(0));
    }
}
