/*
 * Narrows a SimpleAdapter to the typed text on each edit, as long as the backing list holds at
 * least one entry.
 */
package registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleAdapter;

import java.util.List;

public final class AdapterFilterTextWatcher implements TextWatcher {
    public final List list;
    public final SimpleAdapter adapter;

    public AdapterFilterTextWatcher(List list, SimpleAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        List list = this.list;
        // With an empty list there is nothing to narrow, so the adapter's filter is never started.
        if (list.size() > 0) {
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}
