// Stand-in for androidx.appcompat.widget.Toolbar (appcompat library), on android.widget.Toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setTitleTextAppearance under its short name. */
    public final void r(Context context, int resId) {
        setTitleTextAppearance(context, resId);
    }
}
