package app.auth2;

import android.view.ContextMenu;
import android.view.View;

// Clears every item of the context menu, so the bold edit text shows no menu.
public final class BoldTextContextMenuListener implements View.OnCreateContextMenuListener {
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Runs each time a context menu is built, so clearing here hides every item.
        menu.clear();
    }
}
