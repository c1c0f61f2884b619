// Stand-in for zxing's ResultPointCallback (com.google.zxing.ResultPointCallback) under the name the code uses.
package t6;

public interface ResultCallback {
   /** Called once for each result point found. */
   void a();
}
