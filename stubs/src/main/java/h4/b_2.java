// Stand-in for Play services vision's Frame under its short name: a = metadata (a width, b height),
// b = the bitmap.
package h4;

import android.graphics.Bitmap;

public class b_2 {
    public final a_2 a = new a_2();
    public Bitmap b;

    public static class a_2 {
        public int a;
        public int b;
    }
}
