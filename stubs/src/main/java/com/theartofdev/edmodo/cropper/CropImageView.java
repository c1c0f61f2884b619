// Stand-in for the image cropper's CropImageView (Android Image Cropper): the view, and its crop result type CropResult.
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
    public static class CropResult {
        public final Uri d;

        public CropResult(Uri uri) {
            this.d = uri;
        }
    }
}
