// Stand-in for androidx.fragment.app.FragmentManager under its shrunk short name (the activity's manager).
package androidx.fragment.app;

public class y extends FragmentManager {
    y(FragmentActivity activity) {
        super(activity);
    }
}
