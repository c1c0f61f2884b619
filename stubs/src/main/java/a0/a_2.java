// Stand-in for androidx.core.content.ContextCompat under its shrunk short name.
package a0;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class a_2 {
    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static class c_2 {
        /** getDrawable. */
        public static Drawable b(Context context, int id) {
            return ContextCompat.getDrawable(context, id);
        }
    }

    public static class d {
        /** getColor. */
        public static int a(Context context, int id) {
            return context.getColor(id);
        }
    }
}
