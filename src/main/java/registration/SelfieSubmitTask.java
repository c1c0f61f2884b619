/*
 * Checks the cropped selfie for a face in the background. On the UI thread, it then builds the
 * pre-enrollment JSON from AppController.nationalId, idImage and selfieImage, sends it with
 * sendSecureRequest when a network is available, and opens RegClientNameActivity. doInBackground
 * leaves its result in the static selfieImage field, where an empty string means no face.
 * onPostExecute branches on that field first, then on nationalId and idImage.
 */
package registration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.JsonWriter;
import android.util.SparseArray;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.registration.RegClientNameActivity;
import com.landadex.wallet.ui.registration.RegSelfieActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.StringWriter;

import app.auth2.AppUtils;

@SuppressLint("StaticFieldLeak")
public final class SelfieSubmitTask extends AsyncTask<Void, Void, Void> {
        public final RegSelfieActivity activity;
        public final Intent intent;

        public SelfieSubmitTask(RegSelfieActivity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public final void onPreExecute() {
            activity.progressDialog.show();
        }

        @Override
        public final Void doInBackground(Void... params) {
            RegSelfieActivity activity = this.activity;
            try {
                Bitmap bitmap;
                // The cropped image Uri is result.d of the CROP_IMAGE_EXTRA_RESULT parcelable. It
                // is read with ImageDecoder from API 29 and with MediaStore below that.
                CropImageView.CropResult result = intent != null ? (com.theartofdev.edmodo.cropper.CropImage.ActivityResult) intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(activity.getContentResolver(), result.d));
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(activity.activity.getContentResolver(), result.d);
                }
                int faceCount = 0;
                // Detection works on this RGB_565 copy, the format android.media.FaceDetector
                // needs, while the untouched bitmap is the one that gets scaled and encoded.
                Bitmap mFaceBitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
                double inWidth = bitmap.getWidth();
                double inHeight = bitmap.getHeight();
                // The encoded selfie is scaled to 800 pixels wide with its proportions kept; for
                // example, 1600x2000 gives ratio 0.5 and 800x1000.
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
                    // The RGB_565 copy and its size go onto the frame. The copy is recycled once
                    // detect returns, because only the full bitmap is used afterwards.
                    SparseArray<com.google.android.gms.vision.face.Face> faces = detector.detect(frame);
                    myBitmap.recycle();
                    faceCount = faces.size();
                } else {
                    // Asking for at most one face keeps faceCount at 0 or 1 on this path.
                    FaceDetector faceDetector = new FaceDetector((int) inWidth, (int) inHeight, 1);
                    FaceDetector.Face[] faceArr = new FaceDetector.Face[1];
                    faceCount = faceDetector.findFaces(mFaceBitmap, faceArr);
                    FaceDetector.Face mFace = faceArr[0];
                    if (mFace != null) {
                        try {
                            // Confidence at or under 0.3 is rejected: a confidence of 0.2 gives
                            // faceCount 0, while 0.5 keeps 1.
                            if (mFace.confidence() <= 0.3) {
                                faceCount = 0;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    mFaceBitmap.recycle();
                }
                // Without a face selfieImage is cleared, and onPostExecute reads that as the
                // result.
                if (faceCount > 0) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    AppController.selfieImage = AppController.encodeBitmapToBase64(scaled);
                } else {
                    AppController.selfieImage = "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Void ignore) {
            RegSelfieActivity activity = this.activity;
            // The progress dialog is hidden on the no-face and missing-field branches; the
            // sending branch leaves it as it is.
            if (!AppController.selfieImage.equals("")) {
                // nationalId and idImage are checked in this order, so when both are empty only
                // the id number message appears.
                if (AppController.nationalId.equals("")) {
                    activity.progressDialog.hide();
                    AppUtils.showMessage(activity.activity, activity.getString(R.string.id_num_empty));
                } else if (AppController.idImage.equals("")) {
                    activity.progressDialog.hide();
                    AppUtils.showMessage(activity.activity, activity.getString(R.string.id_image_empty));
                } else if (!AppController.selfieImage.equals("")) {
                    Context context = activity.activity;
                    StringWriter stringWriter = new StringWriter();
                    try {
                        // The body is a flat object with nationalId, idImage and personalImage,
                        // the last taken from selfieImage. A failure while writing is only
                        // printed, which leaves request with whatever text had already been
                        // written.
                        JsonWriter jsonWriter = new JsonWriter(stringWriter);
                        jsonWriter.beginObject();
                        jsonWriter.name("nationalId").value(AppController.nationalId);
                        jsonWriter.name("idImage").value(AppController.idImage);
                        jsonWriter.name("personalImage").value(AppController.selfieImage);
                        jsonWriter.endObject();
                        jsonWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String request = stringWriter.toString().trim();
                    // With no network, the request is skipped and a connectivity toast is shown
                    // instead.
                    if (AppUtils.isNetworkAvailable(context)) {
                        AppController.getInstance().sendSecureRequest(activity.apiClient, "PreEnrollInMobileBanking", "/api/v1.0/register/PreEnroll", 1,
                                "POST", request, true);
                    } else {
                        activity.messageHelper.showToast(activity.getString(R.string.toast_info_connectivity));
                    }
                    // RegClientNameActivity is opened in both network cases, with fromSelfieFlag
                    // set to true. FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                    // instance.
                    activity.startActivity(new Intent(context, RegClientNameActivity.class)
                            .putExtra("fromSelfieFlag", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    AppUtils.showMessage(activity.activity, activity.getString(R.string.selfie_image_empty));
                }
            } else {
                // When no face was found, the dialog is hidden and the face error is shown, and no
                // other screen is started.
                activity.progressDialog.hide();
                AppUtils.showMessage(activity.activity, activity.getString(R.string.face_error));
            }
        }
    }
