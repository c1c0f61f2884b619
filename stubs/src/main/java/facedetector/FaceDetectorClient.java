// Stand-in for Play services vision's native face detector client under the name the code uses. No
// model runs here: each image handed in holds the faces a test or run gives in k4.d.facesPerFrame
// (the device face-detection stand-in), reported with tracking ids 0, 1, ...
package facedetector;

import com.google.android.gms.internal.vision.c4_2;

import java.nio.ByteBuffer;

import vision.FaceContours;

public final class FaceDetectorClient {
    public boolean released;

    public final FaceContours[] detectFaces(ByteBuffer image, c4_2 metadata) {
        if (released) {
            throw new IllegalStateException("released");
        }
        int count = k4.d.facesPerFrame;
        FaceContours[] faces = new FaceContours[count];
        for (int i = 0; i < count; i++) {
            faces[i] = new FaceContours(i, new face.FaceElement[0], new face.FaceElement[0]);
        }
        return faces;
    }

    public final void release() {
        released = true;
    }
}
