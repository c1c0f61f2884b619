// Stand-in for zxing's Result under the renamed name the code uses; hands on to com.google.zxing.Result.
package t6;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

public final class o_2 {
   public final Result result;

   public o_2(String text, byte[] rawBytes, q_2[] points, a_2 format, long timestamp) {
      this.result = new Result(text, rawBytes, points, BarcodeFormat.valueOf(format.name()), timestamp);
   }

   /** Stores one metadata entry, like Result.putMetadata. */
   public final void b(p_2 type, Object value) {
      result.putMetadata(ResultMetadataType.valueOf(type.name()), value);
   }
}
