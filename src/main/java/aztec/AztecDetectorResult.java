/*
 * Detection result for an Aztec symbol, handing the matrix and points to its base with the
 * constant 4 and adding the compact flag, layer count and data block count.
 */
package aztec;

import t6.q_2;

public final class AztecDetectorResult extends z1.b_2 {

   public final boolean compact;
   public final int layers;
   public final int dataBlocks;

   /**
    * The arguments take dataBlocks before layers, the reverse of the field order, so callers must
    * pass them in that order.
    */
   public AztecDetectorResult(matrix.BitMatrix bitMatrix, q_2[] points, boolean compact, int dataBlocks, int layers) {
      super(4, bitMatrix, points);
      this.compact = compact;
      this.dataBlocks = dataBlocks;
      this.layers = layers;
   }
}
