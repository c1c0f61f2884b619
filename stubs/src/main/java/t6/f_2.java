// Stand-in for zxing's FormatException (com.google.zxing.FormatException) under the renamed name the code uses.
package t6;

public final class f_2 extends n {
   public f_2(Throwable cause) {
      super(cause);
   }
}
