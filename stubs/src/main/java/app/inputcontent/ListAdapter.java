// Stand-in for androidx.core.view.inputmethod.InputContentInfoCompat (core library), under the name
// the code uses.
package app.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ListAdapter {
    public final ItemListener impl;

    public ListAdapter(ItemListener impl) {
        this.impl = impl;
    }

    /** The implementation on the platform's InputContentInfo (API 25 and later). */
    public static final class ItemListener {
        final InputContentInfo info;

        public ItemListener(Object info) {
            this.info = (InputContentInfo) info;
        }

        public Uri getContentUri() {
            return info.getContentUri();
        }

        public ClipDescription getDescription() {
            return info.getDescription();
        }

        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        public Object unwrap() {
            return info;
        }

        public void requestPermission() {
            info.requestPermission();
        }
    }
}
