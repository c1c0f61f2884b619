// Stand-in for the image cropper's CropImageActivity: hands back the image it was given, uncropped,
// as a d.b_2 result under "CROP_IMAGE_EXTRA_RESULT" (RESULT_OK).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(d.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(d.CROP_IMAGE_EXTRA_RESULT, new d.b_2(source));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
