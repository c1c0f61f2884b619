// Stand-in for androidx.core.content.res.ResourcesCompat (core library).
package androidx.core.content.res;

import android.content.res.Resources;
import android.util.TypedValue;

public class ResourcesCompat {
    /** A reusable TypedValue per thread. */
    public static final ThreadLocal<TypedValue> sTempTypedValue = new ThreadLocal<>();

    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }
}
