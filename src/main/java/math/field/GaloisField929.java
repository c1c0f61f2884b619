/*
 * Multiplies and inverts nonzero residues modulo the prime 929 through two tables filled once in
 * the constructor. expTable maps an exponent to a power of 3, and logTable maps a residue back to
 * its exponent, so a product becomes a sum of exponents.
 */
package math.field;

import polynomial.FieldElement;

// Arithmetic in the prime field GF(929), using exp/log tables built from the generator 3.
public final class GaloisField929 {
    public static final GaloisField929 instance = new GaloisField929();
    public final int[] expTable = new int[929];
    public final int[] logTable = new int[929];
    
    public final FieldElement zero, one;
    
   public GaloisField929() {
        int x = 1;
        for(int index = 0; index < 929; ++index) {
            expTable[index] = x;
            // Each step stays below 929 * 3, so the int arithmetic cannot overflow.
            x = (x * 3) % 929;
        }
        for(int index = 0; index < 928; ++index) {
            logTable[expTable[index]] = index;
        }
       zero = new FieldElement(this, new int[]{0});
       one = new FieldElement(this, new int[]{1});
    }
    
    public final int inverse(int a) {
        if(a == 0) {    throw new ArithmeticException();   }
        // Since 3^928 mod 929 = 1 by Fermat's little theorem, exponent 928 - log(a) undoes log(a).
        // For a = 1 the index is 928, whose entry is 1.
        return expTable[(929 - logTable[a] - 1)];
    }
    
   public final int multiply(int a, int b) {
        if(a == 0 || b == 0) {    return 0;    }
        int logSum = logTable[a] + logTable[(b)];
        // Two logs sum to at most 927 + 927 = 1854, and reducing mod 928 keeps the index inside
        // the table.
        return expTable[logSum % 928];
    }
}
