// Stand-in for zxing's Reader (com.google.zxing.Reader) under the renamed name the code uses.
package t6;

import java.util.Map;

import s1.u_2;

public interface m_2 {
   /** Decodes the bitmap, like Reader.decode. */
   o_2 a(u_2 bitmap, Map<c_2, ?> hints);

   void reset();
}
