// Stand-in for Play services vision's Frame: a = metadata (a width, b height),
// b = the bitmap.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    public final Metadata a = new Metadata();
    public Bitmap b;

    public static class Metadata {
        public int a;
        public int b;
    }
}
