// Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat library), on the framework
// action bar and android.widget.Toolbar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    /** getSupportActionBar under its short name. */
    public final ActionBar v() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }

    public final ActionBar getSupportActionBar() {
        return v();
    }

    /** setSupportActionBar under its short name. */
    public final void w(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = null;
    }

    public final void setSupportActionBar(Toolbar toolbar) {
        w(toolbar);
    }
}
