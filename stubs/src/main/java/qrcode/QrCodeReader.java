// Stand-in for zxing's QRCodeReader under the name the code uses; hands on to com.google.zxing.qrcode.QRCodeReader.
package qrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

import barcode.ScanResult;

public final class QrCodeReader {
   public final QRCodeReader reader = new QRCodeReader();

   /** Finds and decodes one QR code in the bitmap. */
   public final ScanResult decode(BinaryBitmap bitmap, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
      return new ScanResult(reader.decode(bitmap, hints));
   }
}
