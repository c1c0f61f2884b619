// Stand-in for androidx.core.content.res.ResourcesCompat under its shrunk short name.
package b0;

import android.content.res.Resources;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

public class f_2 {
    /** A reusable TypedValue per thread. */
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();

    public static class b_2 {
        /** getColor. */
        public static int a(Resources res, int id, Resources.Theme theme) {
            return ResourcesCompat.getColor(res, id, theme);
        }
    }
}
