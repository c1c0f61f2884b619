// Stand-in for androidx.appcompat.widget.AppCompatTextView (appcompat library) under its shrunk short name, on android.widget.TextView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class g0_2 extends android.widget.TextView {
    public g0_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
