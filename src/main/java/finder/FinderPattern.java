package finder;

import com.google.zxing.ResultPoint;

/**
 * A finder pattern center: a is x, b is y, c the estimated module size and d how many times it was
 * seen.
 */
public final class FinderPattern extends ResultPoint {
   public final float a;
   public final float b;
   public final float c;
   public final int d;

   public FinderPattern(float x, float y, float moduleSize, int count) {
      super(x, y);
      this.a = x;
      this.b = y;
      this.c = moduleSize;
      this.d = count;
   }
}
