package androidx.fragment.app;

import android.app.AlertDialog;
import android.view.View;

import java.io.StringWriter;

/**
 * Two pieces of code the app's screens share: building a dialog around a view, and showing the
 * loading view before a request body is written.
 */
public final class s0 {
    private s0() {
    }

    public static AlertDialog b(AlertDialog.Builder builder, View view, boolean cancelable) {
        builder.setView(view);
        builder.setCancelable(cancelable);
        return builder.create();
    }

    /** Sets the visibility of the loading view and gives the writer the request body goes into. */
    public static StringWriter d(View loadingView, int visibility) {
        loadingView.setVisibility(visibility);
        return new StringWriter();
    }
}
