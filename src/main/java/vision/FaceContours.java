/*
 * Holds one detected face as its tracking id plus landmark and contour elements. Arrays.asList
 * gives fixed-size lists backed by the passed arrays, so later writes to those arrays show
 * through.
 */
package vision;

import androidx.annotation.RecentlyNonNull;

import face.FaceElement;

import java.util.Arrays;
import java.util.List;

public final class FaceContours {
    public final List<FaceElement> contours;
    public final int trackingId;
    public final List<FaceElement> landmarks;

    public FaceContours(int trackingId, @RecentlyNonNull
    FaceElement[] landmarks, @RecentlyNonNull
    FaceElement[] contours) {
        this.trackingId = trackingId;
        this.landmarks = Arrays.asList(landmarks);
        this.contours = Arrays.asList(contours);
    }
}
