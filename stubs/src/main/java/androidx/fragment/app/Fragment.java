// Stand-in for androidx.fragment.app.Fragment (fragment library; the shrunk code also calls it by its short members).
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The arguments bundle (setArguments). */
    public Bundle h;
    /** Set by lifecycle callbacks that ran. */
    public boolean E;

    FragmentActivity host;
    FragmentManager manager;
    View view;
    int containerId;
    boolean resumed;

    public Fragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** The activity is created (runs after the view exists). */
    public void u() {
        E = true;
    }

    public void onResume() {
        E = true;
    }

    public void onDestroyView() {
        E = true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setArguments(Bundle args) {
        h = args;
    }

    public final Bundle getArguments() {
        return h;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final FragmentActivity requireActivity() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return host;
    }

    public final Context getContext() {
        return host;
    }

    public final boolean isAdded() {
        return host != null;
    }

    public final FragmentManager getParentFragmentManager() {
        return manager;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    /** The result comes back to onActivityResult(). */
    public final void startActivityForResult(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }
}
