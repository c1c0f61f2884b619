// Stand-in for zxing's BitMatrix under the names the code uses; hands on to com.google.zxing.common.BitMatrix.
package matrix;

public final class BitMatrix {
   public final com.google.zxing.common.BitMatrix bits;
   public final int width;
   public final int height;
   /** width and height under their renamed names. */
   public final int c;
   public final int d;

   public BitMatrix(com.google.zxing.common.BitMatrix bits) {
      this.bits = bits;
      this.width = bits.getWidth();
      this.height = bits.getHeight();
      this.c = width;
      this.d = height;
   }

   /** True when the pixel at (x, y) is black. */
   public final boolean get(int x, int y) {
      return bits.get(x, y);
   }

   public final boolean c(int x, int y) {
      return bits.get(x, y);
   }
}
