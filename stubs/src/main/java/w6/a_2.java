// Stand-in for zxing's Aztec Detector under the renamed name the code uses; hands on to com.google.zxing.aztec.detector.Detector.
package w6;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.aztec.detector.Detector;

import aztec.AztecDetectorResult;
import matrix.BitMatrix;
import t6.j_2;
import t6.q_2;

public final class a_2 {
   public final BitMatrix image;

   public a_2(BitMatrix image) {
      this.image = image;
   }

   /** Locates the symbol, like Detector.detect(isMirror). */
   public final AztecDetectorResult a(boolean isMirror) throws j_2 {
      com.google.zxing.aztec.AztecDetectorResult found;
      try {
         found = new Detector(image.bits).detect(isMirror);
      } catch (NotFoundException e) {
         throw new j_2(e);
      }
      ResultPoint[] corners = found.getPoints();
      q_2[] points = new q_2[corners.length];
      for (int i = 0; i < corners.length; i++) {
         points[i] = new q_2(corners[i].getX(), corners[i].getY());
      }
      return new AztecDetectorResult(new BitMatrix(found.getBits()), points, found.isCompact(), found.getNbDatablocks(), found.getNbLayers());
   }
}
