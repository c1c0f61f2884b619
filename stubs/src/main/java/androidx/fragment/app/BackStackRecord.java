// Stand-in for androidx.fragment.app.BackStackRecord (fragment library): a fragment transaction.
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord {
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

    /** replace. */
    public final BackStackRecord e(int containerViewId, Fragment fragment) {
        ops.add(new Op(containerViewId, fragment, true));
        return this;
    }

    /** addToBackStack(null). */
    public final BackStackRecord c() {
        addToBackStack = true;
        return this;
    }

    /** commit. */
    public final int g() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.execute(this);
        return manager.d == null ? -1 : manager.d.indexOf(this);
    }

    /** commitAllowingStateLoss. */
    public final int h() {
        return g();
    }
}
