// Stand-in for androidx.fragment.app.BackStackRecord (fragment library): a fragment transaction.
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord extends FragmentTransaction {
    static final class Op {
        final int containerId;
        final Fragment fragment;
        final boolean replace;

        Op(int containerId, Fragment fragment, boolean replace) {
            this.containerId = containerId;
            this.fragment = fragment;
            this.replace = replace;
        }
    }

    final FragmentManager manager;
    final ArrayList<Op> ops = new ArrayList<>();
    final ArrayList<Fragment> removed = new ArrayList<>();
    boolean addToBackStack;
    private boolean committed;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    public final BackStackRecord replace(int containerViewId, Fragment fragment) {
        ops.add(new Op(containerViewId, fragment, true));
        return this;
    }

    public final BackStackRecord addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public final int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.execute(this);
        return manager.d == null ? -1 : manager.d.indexOf(this);
    }

    public final int commitAllowingStateLoss() {
        return commit();
    }
}
