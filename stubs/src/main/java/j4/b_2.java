// Stand-in for Play services vision's FaceDetector under its short name: c is the detector client,
// b(frame) returns the faces in the frame, keyed by face id, found through vision.FaceDetector2.
package j4;

import android.util.SparseArray;

import k4.d;

public class b_2 {
    public final d c;

    public b_2(d client) {
        this.c = client;
    }

    public SparseArray<a_2> b(h4.b_2 frame) {
        if (frame.b == null) {
            throw new IllegalArgumentException("No frame data");
        }
        // Hands on to the app's own face detector (vision.FaceDetector2), whose client reports
        // d.facesPerFrame faces.
        vision.FaceDetector2 faceDetector = new vision.FaceDetector2(new facedetector.FaceDetectorClient());
        SparseArray<vision.FaceContours> found;
        try {
            found = faceDetector.detect(new detector.Frame(frame.b));
        } finally {
            faceDetector.release2();
        }
        SparseArray<a_2> faces = new SparseArray<>(found.size());
        for (int i = 0; i < found.size(); i++) {
            faces.append(found.keyAt(i), new a_2(found.keyAt(i)));
        }
        return faces;
    }
}
