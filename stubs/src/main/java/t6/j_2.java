// Stand-in for zxing's NotFoundException (com.google.zxing.NotFoundException) under the renamed name the code uses.
package t6;

public final class j_2 extends n {
   public j_2(Throwable cause) {
      super(cause);
   }
}
