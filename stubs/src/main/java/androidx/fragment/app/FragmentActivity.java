// Stand-in for androidx.fragment.app.FragmentActivity (fragment library).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

public class FragmentActivity extends Activity {
    final FragmentManager fragments = new FragmentManager(this);
    private Fragment resultFragment;

    /** getSupportFragmentManager under its short name. */
    public final FragmentManager r() {
        return fragments;
    }

    public final FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.resumed = true;
        fragments.resumeAll();
    }

    @Override
    protected void onPause() {
        fragments.resumed = false;
        fragments.pauseAll();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (!fragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        resultFragment = fragment;
        // as the library does, a fragment's request is marked in the high bits, so that its result
        // goes to the fragment alone and the activity's own requests stay the activity's
        startActivityForResult(intent, FRAGMENT_REQUEST | (requestCode & 0xffff));
    }

    private static final int FRAGMENT_REQUEST = 1 << 16;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & FRAGMENT_REQUEST) == 0) {
            return;
        }
        Fragment fragment = resultFragment;
        resultFragment = null;
        if (fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }
}
