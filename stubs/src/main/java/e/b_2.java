// Stand-in for androidx.appcompat.app.ActionBarDrawerToggle under its shrunk short name: hooks the
// drawer's open and close to the callbacks d() and a(), and shows the home button as the toggle.
package e;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class b_2 implements DrawerLayout.DrawerListener {
    /** The delegate that draws the home indicator. */
    public final Delegate a;
    final DrawerLayout drawerLayout;

    public b_2(Activity activity, DrawerLayout drawerLayout) {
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
            }
        }
    }

    /** syncState: the home button shows as the drawer toggle. */
    public final void f() {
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
