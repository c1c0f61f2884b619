// Stand-in for zxing's DecoderResult (com.google.zxing.common.DecoderResult) under the renamed name the code uses.
package y6;

import java.util.List;

public final class e_2 {
   public final byte[] a;
   public final String b;
   public final List<byte[]> c;
   public final String d;

   public e_2(byte[] rawBytes, String text, List<byte[]> byteSegments, String ecLevel) {
      this.a = rawBytes;
      this.b = text;
      this.c = byteSegments;
      this.d = ecLevel;
   }
}
