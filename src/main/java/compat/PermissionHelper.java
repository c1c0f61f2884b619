package compat;

import android.app.Activity;
import android.content.Context;

/**
 * Activity-level permission calls: asking for permissions (the answer comes to the activity's
 * onRequestPermissionsResult with the request code) and whether to explain a permission first.
 */
public final class PermissionHelper {
    /** Request code callers fall back to. */
    public static final int DEFAULT_CODE = 0;

    private PermissionHelper() {
    }

    public static void requestPermissions(Context activity, String[] permissions, int requestCode) {
        ((Activity) activity).requestPermissions(permissions, requestCode);
    }

    /** True when the user turned the permission down before and may be told why it is needed. */
    static boolean shouldShow(Context activity, String permission) {
        return ((Activity) activity).shouldShowRequestPermissionRationale(permission);
    }

    public static final class Api {
        private Api() {
        }

        public static boolean shouldShowRationale(Context activity, String permission) {
            return shouldShow(activity, permission);
        }
    }

    public static final class Api23Impl {
        private Api23Impl() {
        }

        public static boolean shouldShowRequestPermissionRationale(Context activity, String permission) {
            return shouldShow(activity, permission);
        }
    }

    public static final class Rationale {
        private Rationale() {
        }

        public static boolean shouldShowRationale(Context activity, String permission) {
            return shouldShow(activity, permission);
        }
    }

    public static final class RationaleCheck {
        private RationaleCheck() {
        }

        public static boolean shouldShowRationale(Context activity, String permission) {
            return shouldShow(activity, permission);
        }
    }

    public static final class RationaleHelper {
        private RationaleHelper() {
        }

        public static boolean shouldShowRationale(Context activity, String permission) {
            return shouldShow(activity, permission);
        }
    }
}
