/*
 * Reads an Aztec symbol from the bitmap's matrix by running the detector and the v6 decoder with
 * flag false, then again with flag true if the first pass produced no result. If both passes fail,
 * the first pass's error is rethrown: a j_2 before an f_2, otherwise the second pass's own error.
 * On success, a point callback found in the hints is invoked once per detected point. The text,
 * raw bytes, points and AZTEC format are then wrapped into an o_2, with byte segments and
 * error-correction level attached only when the decoder set them.
 */
package aztec;

import java.util.List;
import java.util.Map;

import s1.u_2;

import t6.c_2;
import t6.f_2;
import t6.j_2;
import t6.m_2;
import t6.n;
import t6.o_2;
import t6.p_2;
import t6.q_2;
import t6.ResultCallback;

import y6.e_2;

public final class AztecReader implements m_2 {
   @Override
   public final o_2 a(u_2 bitmap, Map<c_2, ?> hints) {
      try {
         matrix.BitMatrix matrix = bitmap.e();
         w6.a_2 detector = new w6.a_2(matrix);
         f_2 formatException = null;
         j_2 scanException = null;

         // Both start null, so a first pass that throws leaves decoderResult null and triggers the
         // second pass.
         q_2[] points = null;
         e_2 decoderResult = null;
         try {
            AztecDetectorResult detectorResult = detector.a(false);
            points = (q_2[]) detectorResult.e;
            decoderResult = (new v6.a_2()).a(detectorResult);
         } catch (j_2 e) {
            scanException = e;
         } catch (f_2 e) {
            formatException = e;
         }

         // Second attempt with the detector flag set; the first attempt's error wins if this fails too
         if(decoderResult == null) {
            try {
               AztecDetectorResult detectorResult = detector.a(true);
               points = (q_2[]) detectorResult.e;
               decoderResult = (new v6.a_2()).a(detectorResult);
            } catch (j_2 | f_2 e) {
               n readerException = e;
               // For example, if the first pass threw f_2 and the second threw j_2, the f_2 from
               // the first pass is what escapes.
               if(scanException != null) {
                  throw scanException;
               }

               if(formatException != null) {
                  throw formatException;
               }

               throw readerException;
            }
         }

         if(hints != null) {
            ResultCallback callback = (ResultCallback)hints.get(c_2.NEED_RESULT_POINT_CALLBACK);
            if(callback != null) {
               // The callback takes no point argument, so only the number of calls reflects the
               // points.
               for(q_2 point : points) {
                  callback.a();
               }
            }
         }

         String text = decoderResult.b;
         byte[] rawBytes = decoderResult.a;
         t6.a_2 format = t6.a_2.AZTEC;
         System.currentTimeMillis();
         o_2 result = new o_2(text, rawBytes, points, format, 0);
         List byteSegments = decoderResult.c;
         if(byteSegments != null) {
            result.b(p_2.BYTE_SEGMENTS, byteSegments);
         }

         String errorCorrectionLevel = decoderResult.d;
         if(errorCorrectionLevel != null) {
            result.b(p_2.ERROR_CORRECTION_LEVEL, errorCorrectionLevel);
         }

         return result;
      } catch (Throwable thrown) {
         // Every throwable, including checked j_2 and f_2, leaves unwrapped through sneakyThrow.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The reader keeps no fields between calls, so there is nothing to clear.
    */
   @Override
   public final void reset() {
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original throwable is thrown as is, and the
      // RuntimeException return type lets callers write throw.
      throw (T) thrown;
   }
}
