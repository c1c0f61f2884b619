// Stand-in for androidx.fragment.app.FragmentTransaction (fragment library): what
// FragmentManager.beginTransaction() hands out; BackStackRecord does the work.
package androidx.fragment.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction replace(int containerViewId, Fragment fragment);

    public abstract FragmentTransaction addToBackStack(String name);

    public abstract int commit();

    public abstract int commitAllowingStateLoss();
}
