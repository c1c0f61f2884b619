// Stand-in for zxing's MathUtils under the name the code uses; hands on to com.google.zxing.common.detector.MathUtils.
package numeric;

import com.google.zxing.common.detector.MathUtils;

public final class FaceElement {
   /** Rounds half away from zero, like MathUtils.round. */
   public static int round(float d) {
      return MathUtils.round(d);
   }
}
