package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

import java.util.concurrent.Executor;

/**
 * Context-level checks and lookups the screens use: whether a permission is held, the main-thread
 * executor, and colours and drawables from the resources.
 */
public final class PermissionCompat {
    /** Guards lookups that callers make in turn. */
    public static final Object lock = new Object();

    private PermissionCompat() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int checkPermission(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static final class Api28 {
        private Api28() {
        }

        public static Executor getMainExecutor(Context context) {
            return context.getMainExecutor();
        }
    }

    public static final class Colors {
        private Colors() {
        }

        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }
    }

    public static final class DrawableHelper {
        private DrawableHelper() {
        }

        public static Drawable getDrawable(Context context, int id) {
            return context.getDrawable(id);
        }
    }

    public static final class DrawableLoader {
        private DrawableLoader() {
        }

        public static Drawable getDrawable(Context context, int id) {
            return context.getDrawable(id);
        }
    }

    public static final class IconLoader {
        private IconLoader() {
        }

        public static Drawable load(Context context, int id) {
            return context.getDrawable(id);
        }
    }
}
