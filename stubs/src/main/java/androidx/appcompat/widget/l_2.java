// Stand-in for androidx.appcompat.widget.AppCompatEditText (appcompat library) under its shrunk short name, on android.widget.EditText.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class l_2 extends android.widget.EditText {
    public l_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
