// Stand-in for androidx.recyclerview.widget.PagerSnapHelper (recyclerview library): when a drag ends, the
// list settles on the item nearest its middle.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper {
    RecyclerView recyclerView;

    /** attachToRecyclerView. */
    public final void a(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.snapHelper = this;
    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        a(recyclerView);
    }

    /** findTargetSnapPosition: the item nearest the list's middle, or -1 when it is empty. */
    public int c(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        RecyclerView view = layoutManager.recyclerView != null ? layoutManager.recyclerView : recyclerView;
        if (view == null || view.g.e() == 0) {
            return RecyclerView.NO_POSITION;
        }
        int nearest = 0;
        for (int i = 1; i < view.g.e(); i++) {
            if (distance(view, i) < distance(view, nearest)) {
                nearest = i;
            }
        }
        return nearest;
    }

    private static int distance(RecyclerView view, int position) {
        View item = view.g.d(position);
        return view.getOrientation() == RecyclerView.VERTICAL ? Math.abs(item.getTop() + item.getBottom() - view.getHeight())
                : Math.abs(item.getLeft() + item.getRight() - view.getWidth());
    }
}
