// Stand-in for Play services vision's face Landmark/Contour under the name the code uses: a point
// on the face and its type.
package face;

import android.graphics.PointF;

public final class FaceElement {
    public final PointF position;
    public final int type;

    public FaceElement(PointF position, int type) {
        this.position = position;
        this.type = type;
    }
}
