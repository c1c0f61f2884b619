// Stand-in for the image cropper's CropImageView (Android Image Cropper): the view, and its crop result type b_2.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Crop result: d is the URI of the cropped image. */
    public static class b_2 {
        public final Uri d;

        public b_2(Uri uri) {
            this.d = uri;
        }
    }
}
