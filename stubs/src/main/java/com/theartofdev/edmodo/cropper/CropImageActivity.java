// Stand-in for the image cropper's CropImageActivity: hands back the image it was given, uncropped,
// as a CropImage.ActivityResult under "CROP_IMAGE_EXTRA_RESULT" (RESULT_OK).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
