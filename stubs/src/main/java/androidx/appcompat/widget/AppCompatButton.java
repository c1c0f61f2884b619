// Stand-in for androidx.appcompat.widget.AppCompatButton (appcompat library), on android.widget.Button.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatButton extends android.widget.Button {
    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
