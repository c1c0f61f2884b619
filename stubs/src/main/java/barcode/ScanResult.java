// Stand-in for zxing's Result under the name the code uses, with the decoded text as a field.
package barcode;

import com.google.zxing.Result;

public final class ScanResult {
   public final String text;
   public final Result result;

   public ScanResult(Result result) {
      this.result = result;
      this.text = result.getText();
   }
}
