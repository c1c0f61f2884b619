// Stand-in for androidx.recyclerview.widget.GridLayoutManager (recyclerview library): rows of spanCount items.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    public GridLayoutManager(int spanCount) {
        super(VERTICAL);
        this.spanCount = spanCount;
    }

    public GridLayoutManager(Context context, int spanCount) {
        this(spanCount);
    }

    @Override
    int spanCount() {
        return spanCount;
    }
}
