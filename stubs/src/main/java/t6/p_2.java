// Stand-in for zxing's ResultMetadataType (com.google.zxing.ResultMetadataType) under the renamed name the code uses.
package t6;

public enum p_2 {
   BYTE_SEGMENTS,
   ERROR_CORRECTION_LEVEL
}
