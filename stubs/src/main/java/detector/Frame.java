// Stand-in for Play services vision's Frame under the name the code uses: an image (bitmap) and its
// metadata (width and height).
package detector;

import android.graphics.Bitmap;

public final class Frame {
    public final Bitmap bitmap;
    public final Metadata metadata;

    public Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.metadata = new Metadata();
        if (bitmap != null) {
            metadata.width = bitmap.getWidth();
            metadata.height = bitmap.getHeight();
        }
    }

    public static final class Metadata {
        public int width;
        public int height;
    }
}
