/*
 * Selection action-mode callback that suppresses the mode entirely: returning false from
 * onCreateActionMode makes the framework abort starting it, so the other callbacks normally have
 * nothing to act on.
 */
package com.landadex.wallet.utils;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class SelectionModeCallback implements ActionMode.Callback {
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(android.view.ActionMode mode, android.view.Menu menu) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(android.view.ActionMode mode) {
    }

    @Override
    public final boolean onPrepareActionMode(android.view.ActionMode mode, android.view.Menu menu) {
        return false;
    }
}
