/*
 * Button whose constructor swaps the default typeface for a regular-weight font loaded from the
 * app's assets when inflated from layout XML.
 */
package com.landadex.wallet.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonRegular extends AppCompatButton {
    public ButtonRegular(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Almarai-Regular.ttf"));
    }
}
