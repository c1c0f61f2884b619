// Stand-in for zxing's ReaderException (com.google.zxing.ReaderException) under the renamed name the code uses.
package t6;

public abstract class n extends Exception {
   public n() {
      super();
   }

   public n(Throwable cause) {
      super(cause);
   }
}
