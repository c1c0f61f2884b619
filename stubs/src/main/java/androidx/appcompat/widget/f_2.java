// Stand-in for androidx.appcompat.widget.AppCompatButton (appcompat library) under its shrunk short name, on android.widget.Button.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class f_2 extends android.widget.Button {
    public f_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
