package app.auth2;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

// Refuses to start any action mode, so no text selection menu is shown.
public final class NoOpActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false cancels the action mode before it starts, so no selection toolbar
        // appears.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Never reached while creation refuses the mode; false reports no menu change.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
