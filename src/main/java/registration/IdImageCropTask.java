/*
 * Takes the cropped ID photo from a crop result Intent and checks it for a face in the background.
 * If a face is found, it stores an 800-pixel-wide Base64 copy in AppController.idImage.
 * onPreExecute shows the activity's loading layout and doInBackground decodes and scans the image.
 * onPostExecute then hides the layout and either opens RegSelfieActivity or shows the id error.
 * The background step passes its result through the static idImage field, not through its return
 * value.
 */
package registration;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.registration.RegIdImageActivity;
import com.landadex.wallet.ui.registration.RegSelfieActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import app.auth2.AppUtils;

@SuppressLint("StaticFieldLeak")
public final class IdImageCropTask extends AsyncTask<Void, Void, Void> {
        public final RegIdImageActivity activity;
        public final Intent intent;

        public IdImageCropTask(RegIdImageActivity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void onPreExecute() {
            activity.loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public final Void doInBackground(Void... params) {
            RegIdImageActivity activity = this.activity;
            try {
                Bitmap bitmap;
                Intent data = intent;

                // The crop library stores its result under CROP_IMAGE_EXTRA_RESULT, and result.d
                // is passed to both decoders as the Uri of the cropped image.
                CropImageView.CropResult result = data != null ? (com.theartofdev.edmodo.cropper.CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
                // API 29 and up decode with ImageDecoder; older releases use
                // MediaStore.Images.Media.getBitmap with the same Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(activity.getContentResolver(), result.d));
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.activity.getContentResolver(), result.d);
                }
                int faceCount = 0;
                double inWidth = bitmap.getWidth();
                double inHeight = bitmap.getHeight();
                // The scale targets 800 pixels wide with the aspect ratio kept. A 1600x1200 crop
                // gives ratio 0.5 and 800x600, and a 400x300 crop gives ratio 2 and is enlarged to
                // 800x600.
                double ratio = 800 / inWidth;
                int width = (int) (inWidth * ratio);
                int height = (int) (ratio * inHeight);

                // The platform android.media.FaceDetector works only on RGB_565 bitmaps, so
                // detection runs on this copy while the original bitmap is kept for scaling.
                Bitmap mFaceBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);

                com.google.android.gms.vision.face.internal.client.FaceSettingsParcel options = new com.google.android.gms.vision.face.internal.client.FaceSettingsParcel();
                options.mode = 0;
                options.landmarkType = 0;
                options.classificationType = 0;
                options.prominentFaceOnly = false;
                options.trackingEnabled = false;
                options.proportionalMinFaceSize = -1.0F;

                com.google.android.gms.vision.face.FaceDetector detector = new com.google.android.gms.vision.face.FaceDetector(new k4.d(activity.getApplicationContext(), options));
                // Use the vision detector when it is available, otherwise the platform face detector
                if (detector.c.c() != null) {
                    com.google.android.gms.vision.Frame frame = new com.google.android.gms.vision.Frame();
                    Bitmap myBitmap = mFaceBitmap;
                    int mWidthTemp = myBitmap.getWidth();
                    int mHeightTemp = myBitmap.getHeight();
                    // The frame carries the RGB_565 copy and its width and height. The copy is
                    // recycled right after detect returns because nothing after that reads it.
                    frame.b = myBitmap;
                    com.google.android.gms.vision.Frame.Metadata metadata = frame.a;
                    metadata.a = mWidthTemp;
                    metadata.b = mHeightTemp;
                    SparseArray<com.google.android.gms.vision.face.Face> faces = detector.detect(frame);
                    myBitmap.recycle();
                    faceCount = faces.size();
                } else {
                    // The platform detector is sized from the original dimensions, which the copy
                    // shares, and is asked for at most one face, so faceCount on this path is 0 or
                    // 1.
                    android.media.FaceDetector faceDetector = new android.media.FaceDetector((int) inWidth, (int) inHeight, 1);
                    android.media.FaceDetector.Face[] faceArr = new android.media.FaceDetector.Face[1];
                    faceCount = faceDetector.findFaces(mFaceBitmap, faceArr);
                    android.media.FaceDetector.Face mFace = faceArr[0];
                    if (mFace != null) {
                        try {
                            // A face with confidence 0.3 or lower counts as none; for example, a
                            // confidence of 0.25 sets faceCount back to 0.
                            if (mFace.confidence() <= 0.3) {
                                faceCount = 0;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    mFaceBitmap.recycle();
                }
                // With no face idImage is cleared, and the check after the task relies on
                // that.
                if (faceCount > 0) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    AppController.idImage = AppController.encodeBitmapToBase64(scaled);
                } else {
                    AppController.idImage = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void ignore) {
            RegIdImageActivity activity = this.activity;
            activity.loadingLayout.setVisibility(View.GONE);
            // An empty idImage means no ID image was accepted, so the error is shown instead
            // of moving on.
            if (!AppController.idImage.equals("")) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing RegSelfieActivity in the task and
                // closes the activities above it.
                activity.startActivity(new Intent(activity.activity, RegSelfieActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                AppUtils.showMessage(activity.activity, activity.getString(R.string.id_error));
            }
        }
    }
