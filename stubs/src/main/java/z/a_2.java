// Stand-in for androidx.core.app.ActivityCompat under its shrunk short name.
package z;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

public class a_2 {
    /** A shrunk constant the callers read before requesting. */
    public static int c;

    /** requestPermissions. */
    public static void c(Context activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) activity, permissions, requestCode);
    }

    public static class b_2 {
        /** shouldShowRequestPermissionRationale. */
        public static boolean c(Context activity, String permission) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) activity, permission);
        }
    }
}
