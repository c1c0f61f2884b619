// Stand-in for the image cropper's CropImage under its short name: a(uri) starts a crop of that
// image; the result (d.b_2) comes back with request code 203 under "CROP_IMAGE_EXTRA_RESULT".
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class d {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    /** CropImage.activity(uri) under its short name. */
    public static CropImage.ActivityBuilder a(Uri uri) {
        return CropImage.activity(uri);
    }

    /** The crop activity's result, handed back in the result intent. */
    public static class b_2 extends CropImageView.b_2 implements Parcelable {
        public b_2(Uri uri) {
            super(uri);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(d, flags);
        }

        public static final Creator<b_2> CREATOR = new Creator<b_2>() {
            @Override
            public b_2 createFromParcel(Parcel in) {
                return new b_2(in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public b_2[] newArray(int size) {
                return new b_2[size];
            }
        };
    }
}
