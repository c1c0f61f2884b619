// Stand-in for Play services vision's FaceDetector: c is the detector client (k4.d),
// detect(frame) returns the faces in the frame, keyed by face id, found through vision.FaceDetector2.
package com.google.android.gms.vision.face;

import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import k4.d;

public class FaceDetector {
    public final d c;

    public FaceDetector(d client) {
        this.c = client;
    }

    public SparseArray<Face> detect(Frame frame) {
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
        SparseArray<Face> faces = new SparseArray<>(found.size());
        for (int i = 0; i < found.size(); i++) {
            faces.append(found.keyAt(i), new Face(found.keyAt(i)));
        }
        return faces;
    }
}
