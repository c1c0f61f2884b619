// Stand-in for androidx.fragment.app.FragmentManager (fragment library): runs transactions at once
// on the host activity's views.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    /** The back stack; null until a transaction is added to it. */
    public ArrayList<BackStackRecord> d;

    final FragmentActivity activity;
    final ArrayList<Fragment> active = new ArrayList<>();
    boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** findFragmentById: the fragment last put in the container. */
    public final Fragment C(int id) {
        for (int i = active.size() - 1; i >= 0; i--) {
            if (active.get(i).containerId == id) {
                return active.get(i);
            }
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    List<Fragment> added() {
        return new ArrayList<>(active);
    }

    void execute(BackStackRecord record) {
        for (BackStackRecord.Op op : record.ops) {
            if (op.replace) {
                for (Fragment old : added()) {
                    if (old.containerId == op.containerId) {
                        remove(old);
                        record.removed.add(old);
                    }
                }
            }
            attach(op.fragment, op.containerId);
        }
        if (record.addToBackStack) {
            if (d == null) {
                d = new ArrayList<>();
            }
            d.add(record);
        }
    }

    boolean popBackStackImmediate() {
        if (d == null || d.isEmpty()) {
            return false;
        }
        BackStackRecord record = d.remove(d.size() - 1);
        for (BackStackRecord.Op op : record.ops) {
            if (active.contains(op.fragment)) {
                remove(op.fragment);
            }
        }
        for (Fragment old : record.removed) {
            attach(old, old.containerId);
        }
        return true;
    }

    private void attach(Fragment fragment, int containerId) {
        fragment.host = activity;
        fragment.manager = this;
        fragment.containerId = containerId;
        active.add(fragment);
        ViewGroup container = containerId == 0 ? null : (ViewGroup) activity.findViewById(containerId);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = fragment.onCreateView(inflater, container, null);
        fragment.view = view;
        if (view != null) {
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            fragment.onViewCreated(view, null);
        }
        fragment.u();
        if (resumed) {
            fragment.resumed = true;
            fragment.onResume();
        }
    }

    private void remove(Fragment fragment) {
        active.remove(fragment);
        fragment.onDestroyView();
        View view = fragment.view;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        fragment.view = null;
        fragment.resumed = false;
        fragment.host = null;
    }

    void resumeAll() {
        for (Fragment fragment : added()) {
            if (!fragment.resumed && active.contains(fragment)) {
                fragment.resumed = true;
                fragment.onResume();
            }
        }
    }

    void pauseAll() {
        for (Fragment fragment : active) {
            fragment.resumed = false;
        }
    }
}
