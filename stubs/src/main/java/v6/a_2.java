// Stand-in for zxing's Aztec Decoder under the renamed name the code uses; hands on to com.google.zxing.aztec.decoder.Decoder.
package v6;

import com.google.zxing.FormatException;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.common.DecoderResult;

import aztec.AztecDetectorResult;
import matrix.BitMatrix;
import t6.f_2;
import t6.q_2;

public final class a_2 {
   /** Decodes the detected symbol, like Decoder.decode. */
   public final y6.e_2 a(AztecDetectorResult detected) throws f_2 {
      com.google.zxing.aztec.AztecDetectorResult input = new com.google.zxing.aztec.AztecDetectorResult(((BitMatrix) detected.d).bits, (q_2[]) detected.e, detected.compact, detected.dataBlocks, detected.layers);
      try {
         DecoderResult result = new Decoder().decode(input);
         return new y6.e_2(result.getRawBytes(), result.getText(), result.getByteSegments(), result.getECLevel());
      } catch (FormatException e) {
         throw new f_2(e);
      }
   }
}
