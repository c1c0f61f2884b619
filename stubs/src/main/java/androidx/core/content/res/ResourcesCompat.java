// Stand-in for androidx.core.content.res.ResourcesCompat (core library).
package androidx.core.content.res;

import android.content.res.Resources;

public class ResourcesCompat {
    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }
}
