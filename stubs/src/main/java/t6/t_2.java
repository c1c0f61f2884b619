// Stand-in for zxing's WriterException (com.google.zxing.WriterException) under the renamed name the code uses.
package t6;

public final class t_2 extends Exception {
   public t_2(Throwable cause) {
      super(cause);
   }
}
