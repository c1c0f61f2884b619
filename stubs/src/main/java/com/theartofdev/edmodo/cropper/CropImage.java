// Stand-in for the image cropper's CropImage: activity(uri).start(activity) opens CropImageActivity
// for result 203.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        public final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra(d.CROP_IMAGE_EXTRA_SOURCE, source);
            activity.startActivityForResult(intent, d.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        /** start(activity) under its short name. */
        public void a(Activity activity) {
            start(activity);
        }
    }
}
