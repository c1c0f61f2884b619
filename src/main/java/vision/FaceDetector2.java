/*
 * Converts a frame's bitmap into a luma-plus-chroma byte buffer and hands it to a native client
 * under a lock. It returns the faces in a SparseArray, keyed by ids from an IdAssigner after
 * making tracking ids unique. release2 frees the native client once and marks the detector
 * inactive, after which detect throws. finalize performs that release, with a warning, if it was
 * never done.
 */
package vision;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.vision.c4_2;

import detector.Detector;
import detector.Frame;
import detector.IdAssigner;

import facedetector.FaceDetectorClient;

import java.nio.ByteBuffer;
import java.util.HashSet;

import javax.annotation.concurrent.GuardedBy;

import checks.Checks;

public final class FaceDetector2 extends Detector<FaceContours> {
    @GuardedBy("lock")
    public final FaceDetectorClient nativeDetector;
    public final IdAssigner idAssigner = new IdAssigner();
    /**
     * Guards nativeDetector and active, so detection and release never overlap.
     */
    public final Object lock = new Object();
    @GuardedBy("lock")
    public boolean active = true;

    public FaceDetector2(FaceDetectorClient nativeDetector) {
        this.nativeDetector = nativeDetector;
    }

    @RecentlyNonNull
    public final SparseArray<FaceContours> detect(@RecentlyNonNull Frame frame) {
        FaceContours[] faces;
        ByteBuffer byteBuffer = null;
        Bitmap bitmap = frame.bitmap;
        int i = 0;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = frame.bitmap.getHeight();
            // One byte per pixel plus two bytes for each 2x2 block, rounding odd sides up; a 5x3
            // bitmap gives 15 + 2·3·2 = 27 bytes.
            byteBuffer = ByteBuffer.allocateDirect(((((width + 1) >> 1) * ((height + 1) >> 1)) << 1) + (width * height));
            int i2 = height * width;
            int i4 = 0;
            // Chroma samples follow the luma plane, one pair per 2x2 block
            int i5 = i2;
            while (i4 < i2) {
                int i6 = i4 % width;
                int i7 = i4 / width;
                int pixel = frame.bitmap.getPixel(i6, i7);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                // Luma uses the BT.601 weights 0.299, 0.587 and 0.114, truncated to a byte.
                byteBuffer.put(i4, (byte) ((int) (((float) blue) * 0.114f + (((float) green) * 0.587f + ((float) red) * 0.299f))));
                // Only pixels at even x and even y write chroma, and their own colour stands for
                // the whole block. The first byte is the blue-difference value and the second the
                // red-difference value, each offset by 128.
                if (i7 % 2 == 0 && i6 % 2 == 0) {
                    int i8 = i5 + 1;
                    float f = (float) green;
                    byteBuffer.put(i5, (byte) ((int) (((float) blue) * 0.5f + (-0.331f * f + -0.169f * ((float) red)) + 128.0f)));
                    i5 = i8 + 1;
                    byteBuffer.put(i8, (byte) ((int) (((float) blue) * -0.081f + (f * -0.419f + ((float) red) * 0.5f) + 128.0f)));
                }
                i4++;
            }
        } else if (frame.bitmap != null) {
            int width2 = frame.bitmap.getWidth();
            int height2 = frame.bitmap.getHeight();
            int[] iArr = new int[(width2 * height2)];
            frame.bitmap.getPixels(iArr, 0, width2, 0, 0, width2, height2);
            byte[] bArr = new byte[(width2 * height2)];
            for (int i9 = 0; i9 < width2 * height2; i9++) {
                bArr[i9] = (byte) ((int) (((float) Color.blue(iArr[i9])) * 0.114f + (((float) Color.green(iArr[i9])) * 0.587f + ((float) Color.red(iArr[i9])) * 0.299f)));
            }
            byteBuffer = ByteBuffer.wrap(bArr);
        }
        // Only the native call is under the lock; the conversion above runs unlocked.
        synchronized (this.lock) {
            if (this.active) {
                FaceDetectorClient nativeDetector = this.nativeDetector;
                Checks.checkNotNull(byteBuffer);
                c4_2 metadata = new c4_2();
                Frame.Metadata frameMetadata = frame.metadata;
                metadata.c = frameMetadata.width;
                metadata.d = frameMetadata.height;
                metadata.g = 0;
                metadata.e = 0;
                metadata.f = 0L;
                faces = nativeDetector.detectFaces(byteBuffer, metadata);
            } else {
                throw new IllegalStateException("Cannot use detector after release()");
            }
        }
        HashSet hashSet = new HashSet();
        SparseArray<FaceContours> sparseArray = new SparseArray<>(faces.length);
        int length = faces.length;
        int i10 = 0;
        // For example, ids 2, 2, 1 become 2, 3, 1: the second 2 is already taken, so it gets one
        // above the running maximum of 2.
        while (i < length) {
            FaceContours face = faces[i];
            int i11 = face.trackingId;
            i10 = Math.max(i10, i11);
            // Duplicate ids get the next free id above the largest seen so far
            if (hashSet.contains(i11)) {
                i11 = i10 + 1;
                i10 = i11;
            }
            hashSet.add(i11);
            // The key comes from idAssigner, applied to the de-duplicated id.
            sparseArray.append(this.idAssigner.assign(i11), face);
            i++;
        }
        return sparseArray;
    }

    @Override
    public final void release2() {
        super.release2();
        synchronized (this.lock) {
            // Because of the active check, repeated release2 calls free the native client only
            // once.
            if (this.active) {
                this.nativeDetector.release();
                this.active = false;
            }
        }
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            synchronized (this.lock) {
                if (this.active) {
                    Log.w("FaceDetector", "FaceDetector was not released with FaceDetector.release()");
                    // release2 locks the same object again, which works because Java monitors are
                    // reentrant.
                    release2();
                }
            }
        } finally {
            // super.finalize runs even if the release throws.
            super.finalize();
        }
    }
}
