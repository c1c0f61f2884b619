// Stand-in for zxing's BinaryBitmap under the renamed name the code uses; hands on to com.google.zxing.BinaryBitmap.
package s1;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;

import matrix.BitMatrix;
import t6.j_2;

public final class u_2 {
   public final BinaryBitmap bitmap;

   public u_2(BinaryBitmap bitmap) {
      this.bitmap = bitmap;
   }

   /** The black-and-white matrix, like BinaryBitmap.getBlackMatrix. */
   public final BitMatrix e() throws j_2 {
      try {
         return new BitMatrix(bitmap.getBlackMatrix());
      } catch (NotFoundException e) {
         throw new j_2(e);
      }
   }
}
