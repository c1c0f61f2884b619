// Stand-in for androidx.fragment.app.FragmentActivity (fragment library).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

public class FragmentActivity extends Activity {
    final y fragments = new y(this);
    private Fragment resultFragment;

    /** getSupportFragmentManager under its short name. */
    public final y r() {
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
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = resultFragment;
        resultFragment = null;
        if (fragment != null && fragment.t()) {
            fragment.v(requestCode, resultCode, data);
        }
    }
}
