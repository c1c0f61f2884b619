// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle (appcompat library): hooks the
// drawer's open and close to the callbacks d() and a(), and shows the home button as the toggle.
package androidx.appcompat.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    /** The delegate that draws the home indicator. */
    public final Delegate a;
    final DrawerLayout drawerLayout;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        this.a = new Delegate(activity);
        this.drawerLayout = drawerLayout;
    }

    public static final class Delegate {
        final Activity activity;

        Delegate(Activity activity) {
            this.activity = activity;
        }

        /** Refreshes the home indicator after a configuration change. */
        public void c() {
            if (activity.getActionBar() != null) {
                activity.getActionBar().setDisplayHomeAsUpEnabled(true);
                // The drawer button: a plain solid bar in place of the library's drawer icon, apart from the up arrow.
                ShapeDrawable drawerIcon = new ShapeDrawable();
                drawerIcon.getPaint().setColor(Color.WHITE);
                float density = activity.getResources().getDisplayMetrics().density;
                drawerIcon.setIntrinsicWidth((int) (18 * density));
                drawerIcon.setIntrinsicHeight((int) (12 * density));
                activity.getActionBar().setHomeAsUpIndicator(drawerIcon);
            }
        }
    }

    /** The home button shows as the drawer toggle. */
    public final void syncState() {
        a.c();
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        d();
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        a();
    }

    /** Called when the drawer has closed. */
    public void a() {
    }

    /** Called when the drawer has opened. */
    public void d() {
    }
}
