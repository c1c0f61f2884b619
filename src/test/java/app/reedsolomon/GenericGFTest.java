package app.reedsolomon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 35: products and evaluations in the QR code field GF(256), primitive x^8+x^4+x^3+x^2+1. */
public class GenericGFTest {

    private final GenericGF field = new GenericGF(0x011D, 256);

    @Test
    public void multipliesThroughTheLogTables() {
        assertEquals(29, field.expTable[8]);
        assertEquals(29, field.multiply(2, 128));
        assertEquals(0, field.multiply(0, 77));
        assertEquals(77, field.multiply(77, 1));
        // every non-zero element has an inverse: a * a^(254) = 1
        for (int a = 1; a < 256; a++) {
            assertEquals(1, field.multiply(a, field.expTable[(255 - field.logTable[a]) % 255]));
        }
    }

    @Test
    public void polynomialsAddMultiplyAndEvaluate() {
        GenericGFPoly p = new GenericGFPoly(field, new int[]{1, 0, 3});   // x^2 + 3
        assertEquals(3, p.evaluateAt(0));
        assertEquals(2, p.evaluateAt(1));
        assertEquals(7, p.evaluateAt(2));
        assertTrue(p.add(p).isZero());
        assertArrayEquals(new int[]{5}, new GenericGFPoly(field, new int[]{0, 0, 5}).coefficients);
        GenericGFPoly xPlusOne = new GenericGFPoly(field, new int[]{1, 1});
        assertArrayEquals(new int[]{1, 0, 1}, xPlusOne.multiply(xPlusOne).coefficients);
        assertArrayEquals(new int[]{2, 2, 0, 0}, xPlusOne.multiplyByMonomial(2, 2).coefficients);
        assertArrayEquals(new int[]{2, 0, 6}, p.scale(2).coefficients);
        assertEquals(3, p.getCoefficient(0));
        // coefficients print as powers of a: 3 = a^25, 2 = a
        assertEquals("x^2 + a^25", p.toString());
        assertEquals("ax + 1", new GenericGFPoly(field, new int[]{2, 1}).toString());
    }

    @Test
    public void aReedSolomonGeneratorVanishesAtItsRoots() {
        // g(x) = (x - a^0)(x - a^1)...(x - a^9), the generator for 10 check symbols
        GenericGFPoly generator = new GenericGFPoly(field, new int[]{1});
        for (int i = 0; i < 10; i++) {
            generator = generator.multiply(new GenericGFPoly(field, new int[]{1, field.expTable[i]}));
        }
        assertEquals(11, generator.coefficients.length);
        for (int i = 0; i < 10; i++) {
            assertEquals(0, generator.evaluateAt(field.expTable[i]));
        }
        assertNotEquals(0, generator.evaluateAt(field.expTable[10]));
    }
}
