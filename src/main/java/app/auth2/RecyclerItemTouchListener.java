/*
 * Finds the child under each touch event and, when the gesture detector reports a finished single
 * tap on it, passes that child's position to an ItemTapListener. The detector uses
 * TapConsumingGestureListener, whose onSingleTapUp returns true, so onTouchEvent returns true when
 * the finger lifts after a tap. Method a returns false in every case.
 */
package app.auth2;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// RecyclerView 手势监听
public final class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    public final GestureDetector gestureDetector;
    public final ItemTapListener listener;

    public RecyclerItemTouchListener(Activity activity, ItemTapListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(activity, new TapConsumingGestureListener());
    }

    @Override
    public boolean a(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        View child = null;
        int childCount = rv.g.e();
        // Children are tested from the last index down, so where children overlap, the one with
        // the highest index wins. The bounds include their edges and add each child's translation,
        // so a moved view is hit where it is drawn.
        for (int i = childCount - 1; i >= 0; i--) {
            View candidate = rv.g.d(i);
            float translationX = candidate.getTranslationX();
            float translationY = candidate.getTranslationY();
            boolean contained = x >= candidate.getLeft() + translationX
                    && x <= candidate.getRight() + translationX
                    && y >= candidate.getTop() + translationY
                    && y <= candidate.getBottom() + translationY;
            if (contained) {
                child = candidate;
                break;
            }
        }
        // The detector only receives events that land on a child while a listener exists, so it
        // never sees gestures that start elsewhere.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // The position stays -1 when the child has no view holder or the holder's r field is
            // null, and the listener is still called with -1.
            int position = -1;
            RecyclerView.ViewHolder vh = RecyclerView.J(child);
            if (vh != null) {
                RecyclerView owner = vh.r;
                if (owner != null) {
                    position = owner.G(vh);
                }
            }
            listener.onItemTap(position);
        }
        return false;
    }

    @Override
    public void b(MotionEvent e) {
    }

    @Override
    public void c() {
    }

    public interface ItemTapListener {
        void onItemTap(int position);
    }
}
