// Stand-in for androidx.recyclerview.widget.RecyclerView (recyclerview library): a LinearLayout that
// creates, binds and shows one holder per adapter item, rebuilt whenever the adapter reports a change; each item takes
// its own length along the list, and a drag scrolls the list, as the library's does, by moving the items themselves.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerView extends LinearLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int NO_POSITION = -1;

    /** The item views, in adapter order (ChildHelper). */
    public final ChildHelper g = new ChildHelper();

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener interceptingListener;
    int scrollPosition;
    /** The snap helper attached to this list (attachToRecyclerView). */
    PagerSnapHelper snapHelper;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        scheduleRebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
            setOrientation(layoutManager.orientation());
        }
        scheduleRebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setItemAnimator(ItemAnimator animator) {
        itemAnimator = animator;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setItemViewCacheSize(int size) {
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
    }

    /** addItemDecoration. */
    public final void g(ItemDecoration decoration) {
        decorations.add(decoration);
        scheduleRebuild();
    }

    public final void addItemDecoration(ItemDecoration decoration) {
        g(decoration);
    }

    /** addOnItemTouchListener. */
    public final void h(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    /** scrollToPosition. */
    public final void a0(int position) {
        scrollPosition = position;
    }

    public void smoothScrollToPosition(int position) {
        a0(position);
    }

    /** getChildViewHolder for an item view. */
    public static ViewHolder J(View child) {
        Object tag = child.getTag(ViewHolder.TAG_KEY);
        return tag instanceof ViewHolder ? (ViewHolder) tag : null;
    }

    /** getChildAdapterPosition for a holder. */
    public final int G(ViewHolder holder) {
        return holder.r == this ? holder.position : NO_POSITION;
    }

    private boolean rebuildPending;

    /** Like the real list, holders are made and bound in the next layout pass, not during the call. */
    void scheduleRebuild() {
        if (rebuildPending) {
            return;
        }
        rebuildPending = true;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            rebuildPending = false;
            rebuild();
        });
    }

    void rebuild() {
        removeAllViews();
        g.views.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int count = adapter.getItemCount();
        int span = layoutManager.spanCount();
        LinearLayout row = null;
        for (int position = 0; position < count; position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holder.r = this;
            holder.position = position;
            holder.itemView.setTag(ViewHolder.TAG_KEY, holder);
            adapter.onBindViewHolder(holder, position);
            View item = holder.itemView;
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            LinearLayout.LayoutParams params = layoutParamsFor(item, span > 1);
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) {
                Rect one = new Rect();
                decoration.getItemOffsets(one, item, this, new State());
                offsets.left += one.left;
                offsets.top += one.top;
                offsets.right += one.right;
                offsets.bottom += one.bottom;
            }
            params.leftMargin += offsets.left;
            params.topMargin += offsets.top;
            params.rightMargin += offsets.right;
            params.bottomMargin += offsets.bottom;
            g.views.add(item);
            gridSpan = span > 1 && getOrientation() == VERTICAL ? span : 1;
            if (gridSpan > 1) {
                // like the real grid, the items are the list's own children, laid out in cells
                params.width = LayoutParams.MATCH_PARENT;
                params.weight = 0f;
                addView(item, params);
            } else if (span > 1) {
                if (position % span == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(getOrientation() == VERTICAL ? HORIZONTAL : VERTICAL);
                    row.setWeightSum(span);
                    addView(row, new LinearLayout.LayoutParams(
                            getOrientation() == VERTICAL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                            getOrientation() == VERTICAL ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
                }
                row.addView(item, params);
            } else {
                addView(item, params);
            }
        }
    }

    private int gridSpan = 1;
    /** The items' length along the list, and how far a drag has moved them back. */
    private int contentLength;
    private int scrolled;
    private float lastX;
    private float lastY;
    private boolean dragged;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (gridSpan <= 1 && getOrientation() == VERTICAL) {
            // as the library's list: each item takes its own height and what passes the end is scrolled to
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            contentLength = getMeasuredHeight();
            setMeasuredDimension(getMeasuredWidth(), resolveSize(contentLength, heightSpec));
            return;
        }
        if (gridSpan <= 1) {
            // as the library's horizontal list: a match_parent item takes the list's width, a wrap_content one its own
            int room = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
            contentLength = getPaddingLeft() + getPaddingRight();
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(lp.width == LayoutParams.MATCH_PARENT
                                ? MeasureSpec.makeMeasureSpec(Math.max(0, room - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY)
                                : lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
                contentLength += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            setMeasuredDimension(resolveSize(contentLength, widthSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightSpec));
            return;
        }
        int width = MeasureSpec.getSize(widthSpec);
        int cell = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / gridSpan);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, cell - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % gridSpan == gridSpan - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        contentLength = height;
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(changed, l, t, r, b);
        // the items a drag has passed stay moved back
        int by = scrolled;
        scrolled = 0;
        scrollItemsTo(by);
    }

    private void layoutItems(boolean changed, int l, int t, int r, int b) {
        if (gridSpan <= 1 && getOrientation() == VERTICAL) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        if (gridSpan <= 1) {
            // from the start edge: the left one, or the right one in a right-to-left layout
            int left = getPaddingLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                left += lp.leftMargin;
                int x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? r - l - left - child.getMeasuredWidth() : left;
                child.layout(x, getPaddingTop() + lp.topMargin, x + child.getMeasuredWidth(), getPaddingTop() + lp.topMargin + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.rightMargin;
            }
            return;
        }
        int cell = Math.max(0, (r - l - getPaddingLeft() - getPaddingRight()) / gridSpan);
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + (i % gridSpan) * cell + lp.leftMargin;
            child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % gridSpan == gridSpan - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }

    private LinearLayout.LayoutParams layoutParamsFor(View item, boolean inRow) {
        ViewGroup.LayoutParams given = item.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (given instanceof ViewGroup.MarginLayoutParams) {
            params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) given);
        } else if (given != null) {
            params = new LinearLayout.LayoutParams(given);
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        if (inRow) {
            if (getOrientation() == VERTICAL) {
                params.width = 0;
            } else {
                params.height = 0;
            }
            params.weight = 1f;
        }
        return params;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.f(canvas, this);
        }
    }

    /** Moves the items so that they stand {@code to} pixels back from their start, within what the list holds. */
    private void scrollItemsTo(int to) {
        boolean vertical = getOrientation() == VERTICAL;
        to = Math.max(0, Math.min(to, contentLength - (vertical ? getHeight() : getWidth())));
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical) {
                getChildAt(i).offsetTopAndBottom(scrolled - to);
            } else {
                getChildAt(i).offsetLeftAndRight(getLayoutDirection() == LAYOUT_DIRECTION_RTL ? to - scrolled : scrolled - to);
            }
        }
        scrolled = to;
        invalidate();
    }

    private boolean canScroll() {
        return contentLength > (getOrientation() == VERTICAL ? getHeight() : getWidth());
    }

    /** Hands the event to the touch listeners; true when one takes the gesture. */
    private boolean toListeners(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.a(this, e)) {
                interceptingListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            interceptingListener = null;
            lastX = e.getX();
            lastY = e.getY();
            dragged = false;
        }
        if (toListeners(e)) {
            return true;
        }
        // like the library, a move past the touch slop along a list with more than its room takes the touch from the item
        float moved = getOrientation() == VERTICAL ? e.getY() - lastY : e.getX() - lastX;
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && canScroll()
                && Math.abs(moved) > ViewConfiguration.get(getContext()).getScaledTouchSlop() || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // the down has passed the listeners in onInterceptTouchEvent; the rest of a gesture no item takes comes here only
        if (interceptingListener == null && e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            toListeners(e);
        }
        if (interceptingListener != null) {
            interceptingListener.b(e);
            return true;
        }
        boolean vertical = getOrientation() == VERTICAL;
        int back = !vertical && getLayoutDirection() == LAYOUT_DIRECTION_RTL ? -1 : 1;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && canScroll()) {
            scrollItemsTo(scrolled + back * (int) (vertical ? lastY - e.getY() : lastX - e.getX()));
            dragged = true;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_UP && dragged && snapHelper != null) {
            // the snap helper settles the list on the item dragged to, in the middle of the list
            int target = snapHelper.c(layoutManager, 0, 0);
            if (target >= 0 && target < g.e()) {
                View item = g.d(target);
                scrollPosition = target;
                scrollItemsTo(scrolled + back * (vertical ? (item.getTop() + item.getBottom() - getHeight()) / 2
                        : (item.getLeft() + item.getRight() - getWidth()) / 2));
            }
        }
        lastX = e.getX();
        lastY = e.getY();
        // the library's list takes every touch it gets, so that a gesture no item takes still reaches it
        return layoutManager != null || super.onTouchEvent(e);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (disallow) {
            for (OnItemTouchListener listener : touchListeners) {
                listener.c();
            }
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    /** The item views in adapter order. */
    public static final class ChildHelper {
        final ArrayList<View> views = new ArrayList<>();

        /** getChildAt. */
        public View d(int index) {
            return views.get(index);
        }

        /** getChildCount. */
        public int e() {
            return views.size();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> observers = new ArrayList<>();

        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            throw new IllegalStateException("adapter creates no holder");
        }

        public void onBindViewHolder(VH holder, int position) {
        }

        public int getItemCount() {
            return 0;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.scheduleRebuild();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        static final int TAG_KEY = 0x7f7f0001;

        public final View itemView;
        /** The RecyclerView that shows this holder. */
        public RecyclerView r;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return r == null ? NO_POSITION : position;
        }

        public final int getBindingAdapterPosition() {
            return getAdapterPosition();
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int orientation() {
            return VERTICAL;
        }

        int spanCount() {
            return 1;
        }
    }

    public static class State {
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        /** onDrawOver. */
        public void f(Canvas canvas, RecyclerView parent) {
        }
    }

    /** OnItemTouchListener (its members go by their short names). */
    public interface OnItemTouchListener {
        /** onInterceptTouchEvent. */
        boolean a(RecyclerView rv, MotionEvent e);

        /** onTouchEvent. */
        void b(MotionEvent e);

        /** onRequestDisallowInterceptTouchEvent. */
        void c();
    }

    public abstract static class ItemAnimator {
    }

    public static class RecycledViewPool {
    }
}
