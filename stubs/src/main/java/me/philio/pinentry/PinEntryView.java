// Stand-in for the PIN entry library's PinEntryView: a box holding the digit field p (4 digits,
// hidden as typed).
package me.philio.pinentry;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class PinEntryView extends FrameLayout {
    /** The field the digits are typed into. */
    public final EditText p;

    public PinEntryView(Context context) {
        this(context, null);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        p = new EditText(context);
        p.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        p.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        p.setGravity(Gravity.CENTER);
        addView(p, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
