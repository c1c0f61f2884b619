/*
 * Represents a polynomial over a GenericGF field, with coefficients stored highest degree first,
 * and provides scaling, addition, multiplication, multiplication by a monomial and evaluation.
 * Addition is XOR, and products of coefficients go through the field's multiply. The constructor
 * strips leading zeros, so coefficients[0] is nonzero unless the polynomial is zero, which is then
 * the single array {0}; isZero relies on this. Operations return a new instance, this, the other
 * operand or the field's zero, and never write into an existing array.
 */
package app.reedsolomon;

public final class GenericGFPoly {

  public final GenericGF field;
  /**
   * Example: {3, 0, 1} is 3x^2 + 1; getCoefficient(0) reads the last entry.
   */
  public final int[] coefficients;

  /**
   * Multiplies every coefficient by scalar; a scalar of 1 returns this itself, and 0 returns the
   * field's zero.
   */
  public final GenericGFPoly scale(int scalar) {
    GenericGF gf = this.field;
    if (scalar == 0) {
      return gf.zero;
    }
    if (scalar == 1) {
      return this;
    }
    int[] product = new int[this.coefficients.length];
    for (int i = 0; i < product.length; i++) {
      product[i] = gf.multiply(this.coefficients[i], scalar);
    }
    return new GenericGFPoly(gf, product);
  }

  public final GenericGFPoly multiply(GenericGFPoly other) {
    GenericGF gf = this.field;
    GenericGF otherField = other.field;
    if (!gf.equals(otherField)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    if (isZero() || other.isZero()) {
      return gf.zero;
    }
    int[] aCoefficients = this.coefficients;
    int aLength = aCoefficients.length;
    int[] bCoefficients = other.coefficients;
    int bLength = bCoefficients.length;
    // Degrees add, so the product has aLength + bLength - 1 terms; XOR accumulates terms of equal
    // degree, so (x + 1)(x + 1) gives x^2 + 1 because the two x terms cancel.
    int[] product = new int[aLength + bLength - 1];
    for (int i = 0; i < aLength; i++) {
      int aCoeff = aCoefficients[i];
      for (int j = 0; j < bLength; j++) {
        product[i + j] ^= gf.multiply(aCoeff, bCoefficients[j]);
      }
    }
    return new GenericGFPoly(gf, product);
  }

  /**
   * Multiplies by coefficient times x^degree: each coefficient is scaled and degree zeros fill the
   * low end, so {1, 2} with degree 2 and coefficient c gives {1·c, 2·c, 0, 0}, where · is the
   * field's multiply.
   */
  public final GenericGFPoly multiplyByMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    GenericGF gf = this.field;
    if (coefficient == 0) {
      return gf.zero;
    }
    int[] smallerCoefficients = this.coefficients;
    int size = smallerCoefficients.length;
    int[] product = new int[size + degree];
    for (int i = 0; i < size; i++) {
      product[i] = gf.multiply(smallerCoefficients[i], coefficient);
    }
    return new GenericGFPoly(gf, product);
  }

  @Override
  public final String toString() {
    int[] coeffs = this.coefficients;
    StringBuilder result = new StringBuilder(8 * (coeffs.length - 1));
    for (int degree = coeffs.length - 1; degree >= 0; degree--) {
      int coefficient = getCoefficient(degree);
      if (coefficient != 0) {
        if (coefficient < 0) {
          result.append(" - ");
          coefficient = -coefficient;
        } else if (result.length() > 0) {
          result.append(" + ");
        }
        int expLookup;
        char coeffDigit;
        // A coefficient is printed for the constant term or when it is not 1, so a leading 1 on
        // x^2 prints as plain "x^2".
        if (degree == 0 || coefficient != 1) {
          GenericGF gf = this.field;
          if (coefficient == 0) {
            throw new IllegalArgumentException();
          }
          // the coefficient as a power of the generator a: its log
          expLookup = gf.logTable[coefficient];
          // Log 0 prints "1", log 1 prints "a" (char 97), and log k prints "a^k".
          if (expLookup == 0) {
            coeffDigit = '1';
            result.append(coeffDigit);
          } else if (expLookup == 1) {
            result.append((char) 97);
          } else {
            result.append("a^");
            result.append(expLookup);
          }
        }
        if (degree != 0) {
          if (degree == 1) {
            coeffDigit = 'x';
            result.append(coeffDigit);
          } else {
            result.append("x^");
            result.append(degree);
          }
        }
      }
    }
    return result.toString();
  }

  /**
   * Keeps the given array itself when no trimming is needed; otherwise {0, 0, 5, 1} becomes {5, 1}
   * and {0, 0, 0} becomes {0}. An empty array throws.
   */
  public GenericGFPoly(GenericGF field, int[] coefficients) {
    int firstNonZero;
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int coefficientsLength = coefficients.length;
    if (coefficientsLength <= 1 || coefficients[0] != 0) {
      this.coefficients = coefficients;
      return;
    }
    // Strip leading zero coefficients
    for (firstNonZero = 1; firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0; firstNonZero++) {}
    if (firstNonZero == coefficientsLength) {
      this.coefficients = new int[]{0};
      return;
    }
    int[] trimmed = new int[coefficientsLength - firstNonZero];
    this.coefficients = trimmed;
    System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
  }

  public final GenericGFPoly add(GenericGFPoly other) {
    GenericGF gf = this.field;
    GenericGF otherField = other.field;
    if (!gf.equals(otherField)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    if (isZero()) {
      return other;
    }
    if (other.isZero()) {
      return this;
    }
    int[] aCoefficients = this.coefficients;
    int[] bCoefficients = other.coefficients;
    // aCoefficients becomes the longer one
    if (aCoefficients.length <= bCoefficients.length) {
      int[] t = aCoefficients;
      aCoefficients = bCoefficients;
      bCoefficients = t;
    }
    int[] sumDiff = new int[aCoefficients.length];
    // Counts the high-degree terms present only in the longer operand; these are copied unchanged
    // and the rest are XORed pairwise from the low end, so {1, 2, 3} + {4, 5} gives {1, 6, 6}.
    int lengthDiff = aCoefficients.length - bCoefficients.length;
    System.arraycopy(aCoefficients, 0, sumDiff, 0, lengthDiff);
    for (int i = lengthDiff; i < aCoefficients.length; i++) {
      sumDiff[i] = aCoefficients[i] ^ bCoefficients[i - lengthDiff];
    }
    // The constructor trims terms cancelled by XOR, so {1, 2} + {1, 3} gives {1}.
    return new GenericGFPoly(gf, sumDiff);
  }

  public final int evaluateAt(int a) {
    int result;
    if (a == 0) {
      return getCoefficient(0);
    }
    int[] coeffs = this.coefficients;
    if (a == 1) {
      // Sum of all coefficients; addition in the field is XOR
      result = 0;
      for (int coeff : coeffs) {
        result ^= coeff;
      }
      return result;
    }
    // Horner's method
    result = coeffs[0];
    int size = coeffs.length;
    for (int i = 1; i < size; i++) {
      // For {c0, c1, c2} this builds ((c0·a) ^ c1)·a ^ c2, that is c0·a^2 + c1·a + c2, with one
      // field multiply per step.
      result = this.field.multiply(a, result) ^ coeffs[i];
    }
    return result;
  }

  /**
   * degree must lie between 0 and the polynomial's degree; outside that range the array index is
   * out of bounds.
   */
  public final int getCoefficient(int degree) {
    int[] coeffs = this.coefficients;
    return coeffs[coeffs.length - 1 - degree];
  }

  public final boolean isZero() {
    return this.coefficients[0] == 0;
  }
}
