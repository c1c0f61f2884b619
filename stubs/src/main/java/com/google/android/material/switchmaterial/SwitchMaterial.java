// Stand-in for Material's SwitchMaterial: the framework Switch.
package com.google.android.material.switchmaterial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchMaterial extends Switch {
    public SwitchMaterial(Context context) {
        this(context, null);
    }

    public SwitchMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
