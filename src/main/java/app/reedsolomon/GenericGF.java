package app.reedsolomon;

/**
 * A Galois field GF(size) built from a primitive polynomial, with exp/log tables for
 * multiplication. Addition in the field is XOR.
 */
public final class GenericGF {

  public final int[] expTable;
  public final int[] logTable;
  public final GenericGFPoly zero;
  public final int size;

  /**
   * Example: primitive 0x011D and size 256 give the QR code field, where expTable[8] = 29.
   */
  public GenericGF(int primitive, int size) {
    this.size = size;
    this.expTable = new int[size];
    this.logTable = new int[size];
    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x *= 2;
      if (x >= size) {
        x ^= primitive;
        x &= size - 1;
      }
    }
    for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }
    this.zero = new GenericGFPoly(this, new int[]{0});
  }

  public final int multiply(int a, int b) {
    if (a == 0 || b == 0) {
      return 0;
    }
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }
}
