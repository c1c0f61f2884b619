// Stand-in for androidx.appcompat.widget.AppCompatEditText (appcompat library), on android.widget.EditText.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatEditText extends android.widget.EditText {
    public AppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
