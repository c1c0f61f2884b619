package androidx.fragment.app;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small pieces of code the app's screens share, kept together under one short name: inflating an
 * item view, building a message dialog, reading a field's text and joining strings.
 */
public final class t0_2 {
    private t0_2() {
    }

    /** Puts message into messageView and builds the dialog around view. */
    public static AlertDialog f(TextView messageView, CharSequence message, AlertDialog.Builder builder, View view, boolean cancelable) {
        messageView.setText(message);
        builder.setView(view);
        builder.setCancelable(cancelable);
        // No caller shows the dialog it gets back: it is shown here.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** Inflates layout for a list item of parent. */
    public static View g(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** The text the field holds. */
    public static String i(TextView field) {
        return field.getText().toString();
    }

    public static String j(String prefix, int value) {
        return prefix + value;
    }

    public static String k(String first, String second) {
        return first + second;
    }

    public static String l(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
