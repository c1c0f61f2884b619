// Stand-in for androidx.recyclerview.widget.PagerSnapHelper under its shrunk short name: the page
// the list settles on is the one it was scrolled to.
package androidx.recyclerview.widget;

public class u_2 {
    RecyclerView recyclerView;

    /** attachToRecyclerView. */
    public final void a(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void attachToRecyclerView(RecyclerView recyclerView) {
        a(recyclerView);
    }

    /** findTargetSnapPosition: the page the list shows, or -1 when it is empty. */
    public int c(RecyclerView.m_2 layoutManager, int velocityX, int velocityY) {
        RecyclerView view = layoutManager.recyclerView != null ? layoutManager.recyclerView : recyclerView;
        if (view == null || view.g.e() == 0) {
            return RecyclerView.NO_POSITION;
        }
        return Math.max(view.scrollPosition, 0);
    }
}
