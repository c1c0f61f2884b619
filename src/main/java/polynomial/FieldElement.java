package polynomial;

import math.field.GaloisField929;

/**
 * A polynomial over GF(929), coefficients highest degree first.
 */
public final class FieldElement {
    public final GaloisField929 field;
    public final int[] coefficients;

    public FieldElement(GaloisField929 field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
