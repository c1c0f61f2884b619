// Stand-in for androidx.appcompat.widget.SwitchCompat (appcompat library), on android.widget.Switch.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchCompat extends android.widget.Switch {
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
