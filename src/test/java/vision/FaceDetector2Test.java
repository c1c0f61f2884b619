package vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.util.SparseArray;

import detector.Frame;
import facedetector.FaceDetectorClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 36: the face detector hands the image on to the detector stand-in and returns the faces it reports. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetector2Test {

    @After
    public void noFaces() {
        k4.d.facesPerFrame = 0;
    }

    @Test
    public void returnsTheFacesTheDetectorReportsUntilReleased() {
        Frame selfie = new Frame(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        FaceDetector2 detector = new FaceDetector2(new FaceDetectorClient());
        assertEquals(0, detector.detect(selfie).size());
        k4.d.facesPerFrame = 2;
        SparseArray<FaceContours> faces = detector.detect(selfie);
        assertEquals(2, faces.size());
        assertEquals(1, faces.valueAt(1).trackingId);

        detector.release2();
        assertThrows(IllegalStateException.class, () -> detector.detect(selfie));
    }
}
