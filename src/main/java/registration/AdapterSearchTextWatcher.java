/*
 * Runs the SimpleAdapter's filter with the current text on every text change, but skips it while
 * the list it was given is empty.
 */
package registration;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleAdapter;

import java.util.List;

public final class AdapterSearchTextWatcher implements TextWatcher {
    public final List list;
    public final SimpleAdapter adapter;

    public AdapterSearchTextWatcher(List list, SimpleAdapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        List list = this.list;
        if (list.size() > 0) {
            // Filter.filter works off the UI thread and publishes its result to the adapter later,
            // so the list may refresh after further keystrokes.
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}
