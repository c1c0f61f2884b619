// Stand-in for zxing's ResultPoint under the renamed name the code uses; hands on to com.google.zxing.ResultPoint.
package t6;

import com.google.zxing.ResultPoint;

public final class q_2 extends ResultPoint {
   public q_2(float x, float y) {
      super(x, y);
   }
}
