// Stand-in for zxing's DecodeHintType (com.google.zxing.DecodeHintType) under the renamed name the code uses.
package t6;

public enum c_2 {
   NEED_RESULT_POINT_CALLBACK
}
