// Stand-in for zxing's ResultPoint under the name the code uses, with its coordinates as fields; hands on to com.google.zxing.ResultPoint.
package scanning;

import com.google.zxing.ResultPoint;

public final class Point2 extends ResultPoint {
   public final float x;
   public final float y;

   public Point2(float x, float y) {
      super(x, y);
      this.x = x;
      this.y = y;
   }
}
