// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (recyclerview library): sets the list's direction.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int orientation;
    /** The initial prefetch item count. */
    public int C;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public LinearLayoutManager(Context context) {
        this(VERTICAL);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this(orientation);
    }

    @Override
    int orientation() {
        return orientation;
    }

    /** findFirstVisibleItemPosition. */
    public final int G0() {
        if (recyclerView == null || recyclerView.g.e() == 0) {
            return RecyclerView.NO_POSITION;
        }
        return Math.min(Math.max(recyclerView.scrollPosition, 0), recyclerView.g.e() - 1);
    }

    /** findViewByPosition. */
    public final View q(int position) {
        if (recyclerView == null || position < 0 || position >= recyclerView.g.e()) {
            return null;
        }
        return recyclerView.g.d(position);
    }
}
