// Stand-in for zxing's NotFoundException (com.google.zxing.NotFoundException) under the name the code uses.
package scanning;

public final class ScanException extends Exception {
   /** One shared instance, thrown without a stack trace like zxing's. */
   public static final ScanException INSTANCE = new ScanException();

   private ScanException() {
      super("No barcode found", null, false, false);
   }
}
