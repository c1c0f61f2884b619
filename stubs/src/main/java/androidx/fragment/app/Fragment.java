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
        return y(inflater, container, savedInstanceState);
    }

    /** onCreateView under its short name. */
    public View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** The activity is created (runs after the view exists). */
    public void u() {
        E = true;
    }

    /** onResume. */
    public void F() {
        E = true;
    }

    /** The view is going away. */
    public void A() {
        E = true;
    }

    /** onActivityResult. */
    public void v(int requestCode, int resultCode, Intent data) {
    }

    /** onRequestPermissionsResult. */
    public void E(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** setArguments. */
    public void T(Bundle args) {
        h = args;
    }

    public void setArguments(Bundle args) {
        T(args);
    }

    public final Bundle getArguments() {
        return h;
    }

    /** getActivity under its short name. */
    public final q_2 g() {
        return (q_2) host;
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

    /** requireActivity under its short name. */
    public final FragmentActivity Q() {
        return requireActivity();
    }

    /** getContext under its short name. */
    public final Context k() {
        return host;
    }

    /** isAdded. */
    public final boolean t() {
        return host != null;
    }

    /** getParentFragmentManager. */
    public final FragmentManager o() {
        return manager;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    /** getString under its short name. */
    public final String s(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId) {
        return s(resId);
    }

    /** startActivity. */
    public final void U(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public final void startActivity(Intent intent) {
        U(intent);
    }

    /** startActivityForResult: the result comes back to v(). */
    public final void V(Intent intent, int requestCode) {
        requireActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public final void startActivityForResult(Intent intent, int requestCode) {
        V(intent, requestCode);
    }
}
