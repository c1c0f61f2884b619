// Stand-in for Material's BottomSheetDialog: the bottom sheet dialog of b_2 (an android.app.Dialog).
package com.google.android.material.bottomsheet;

import android.content.Context;

public class BottomSheetDialog extends b_2 {
    public BottomSheetDialog(Context context) {
        super(context);
    }
}
