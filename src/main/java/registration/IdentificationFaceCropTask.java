/*
 * Checks a cropped personal photo for a face in the background. When at least one face is found,
 * it stores an 800-pixel-wide Base64 copy in AppController.identificationPersonalImage. The face
 * count is written directly into the activity's sourceFlag field, and onPostExecute reads it to
 * choose between the face error and labelling the chosen image. onPreExecute and onPostExecute
 * show and hide the activity's loading layout around the work.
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
import com.landadex.wallet.ui.registration.RegIdentificationActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import app.auth2.AppUtils;

@SuppressLint("StaticFieldLeak")
public final class IdentificationFaceCropTask extends AsyncTask<Void, Void, Void> {
        public final RegIdentificationActivity activity;
        public final Intent intent;

        public IdentificationFaceCropTask(RegIdentificationActivity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void onPreExecute() {
            activity.loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public final Void doInBackground(Void... params) {
            RegIdentificationActivity activity = this.activity;
            try {
                Bitmap bitmap;
                // The crop result comes from the CROP_IMAGE_EXTRA_RESULT extra, and result.d is
                // the Uri that both decoders read.
                CropImageView.CropResult result = intent != null ? (com.theartofdev.edmodo.cropper.CropImage.ActivityResult) intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
                // ImageDecoder is used from API 29; earlier releases use
                // MediaStore.Images.Media.getBitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(activity.getContentResolver(), result.d));
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.activity.getContentResolver(), result.d);
                }
                // The RGB_565 copy is the one scanned for faces, because
                // android.media.FaceDetector requires that format; the full bitmap is kept for the
                // later scaling.
                Bitmap mFaceBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                double inWidth = bitmap.getWidth();
                double inHeight = bitmap.getHeight();
                // Output width is 800 and height follows the aspect ratio; for example, a
                // 1000x1500 crop gives ratio 0.8 and 800x1200.
                double ratio = 800 / inWidth;
                int width = (int) (inWidth * ratio);
                int height = (int) (ratio * inHeight);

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
                    frame.b = myBitmap;
                    com.google.android.gms.vision.Frame.Metadata metadata = frame.a;
                    metadata.a = mWidthTemp;
                    metadata.b = mHeightTemp;
                    // sourceFlag is written from the background thread and read in onPostExecute,
                    // and the copy is recycled once detect has returned.
                    SparseArray<com.google.android.gms.vision.face.Face> faces = detector.detect(frame);
                    myBitmap.recycle();
                    activity.sourceFlag = faces.size();
                } else {
                    // With maxFaces set to 1, this detector reports at most one face, so
                    // sourceFlag becomes 0 or 1 on this path.
                    android.media.FaceDetector faceDetector = new android.media.FaceDetector((int) inWidth, (int) inHeight, 1);
                    android.media.FaceDetector.Face[] faceArr = new android.media.FaceDetector.Face[1];
                    activity.sourceFlag = faceDetector.findFaces(mFaceBitmap, faceArr);
                    android.media.FaceDetector.Face mFace = faceArr[0];
                    if (mFace != null) {
                        try {
                            // A single face at confidence 0.3 or below counts as no face, so a
                            // confidence of 0.3 gives 0 while 0.31 keeps 1.
                            if (mFace.confidence() <= 0.3) {
                                activity.sourceFlag = 0;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    mFaceBitmap.recycle();
                }
                // Only an image with a face is stored; otherwise identificationPersonalImage keeps its
                // earlier value.
                if (activity.sourceFlag > 0) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    AppController.identificationPersonalImage = AppController.encodeBitmapToBase64(scaled);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void ignore) {
            RegIdentificationActivity activity = this.activity;
            activity.loadingLayout.setVisibility(View.GONE);
            // The error is shown whenever this run found no face, even if an identificationPersonalImage
            // from an earlier run is still set.
            if (activity.sourceFlag <= 0 || AppController.identificationPersonalImage.equals("")) {
                AppUtils.showMessage(activity.activity, activity.getString(R.string.face_error));
            } else if (activity.sourceFlag > 0) {
                // The label is set only after a face was found and an image string is present.
                activity.imageNameText.setText(activity.getString(R.string.personal_image));
            }
        }
    }
