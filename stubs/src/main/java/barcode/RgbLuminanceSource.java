// Stand-in for zxing's RGBLuminanceSource under the name the code uses; hands on to com.google.zxing.RGBLuminanceSource.
package barcode;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

public final class RgbLuminanceSource extends LuminanceSource {
   public final RGBLuminanceSource source;

   public RgbLuminanceSource(int width, int height, int[] pixels) {
      super(width, height);
      this.source = new RGBLuminanceSource(width, height, pixels);
   }

   @Override
   public final byte[] getRow(int y, byte[] row) {
      return source.getRow(y, row);
   }

   @Override
   public final byte[] getMatrix() {
      return source.getMatrix();
   }
}
