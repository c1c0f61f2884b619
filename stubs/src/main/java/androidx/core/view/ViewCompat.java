// Stand-in for androidx.core.view.ViewCompat (core library).
package androidx.core.view;

import android.view.ContentInfo;
import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    /** What the view did not take, or null when it took everything. */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        ContentInfo remaining = view.performReceiveContent(payload.info);
        return remaining == null ? null : new ContentInfoCompat(remaining);
    }
}
