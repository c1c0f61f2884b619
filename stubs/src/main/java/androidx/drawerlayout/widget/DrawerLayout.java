// Stand-in for androidx.drawerlayout.widget.DrawerLayout (drawerlayout library), on FrameLayout: the
// child laid out at the start edge is the drawer, shown when open and gone when closed.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {
    private final ArrayList<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = drawer();
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
            if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                    && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) != 0) {
                return child;
            }
        }
        return null;
    }

    public final void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    /** addDrawerListener under its short name. */
    public final void a(DrawerListener listener) {
        addDrawerListener(listener);
    }

    /** isDrawerOpen(START). */
    public final boolean o() {
        View drawer = drawer();
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** openDrawer(START). */
    public final void t() {
        View drawer = drawer();
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    /** closeDrawers. */
    public final void d() {
        View drawer = drawer();
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerClosed(drawer);
            }
        }
    }
}
