// Stand-in for zxing's DetectorResult (com.google.zxing.common.DetectorResult) under the renamed name the code uses.
package z1;

public class b_2 {
   public final int kind;
   /** The sampled bits. */
   public final Object d;
   /** The result points. */
   public final Object e;

   public b_2(int kind, Object bits, Object points) {
      this.kind = kind;
      this.d = bits;
      this.e = points;
   }
}
