// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (swiperefreshlayout library), on FrameLayout.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** OnRefreshListener under its shrunk short name. */
    public interface f_2 {
    }
}
