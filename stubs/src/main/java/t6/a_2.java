// Stand-in for zxing's BarcodeFormat (com.google.zxing.BarcodeFormat) under the renamed name the code uses.
package t6;

public enum a_2 {
   AZTEC
}
