// Stand-in for androidx.core.view.ViewCompat under its shrunk short name (core library).
package k0;

import android.view.ContentInfo;
import android.view.View;

public final class z_2 {
    private z_2() {
    }

    /** performReceiveContent: what the view did not take, or null when it took everything. */
    public static d g(View view, d payload) {
        ContentInfo remaining = view.performReceiveContent(payload.info);
        return remaining == null ? null : new d(remaining);
    }
}
