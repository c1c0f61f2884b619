/*
 * Text view whose constructor replaces its typeface with a bold font loaded from the app's assets,
 * for use in layout XML.
 */
package com.landadex.wallet.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewBold extends AppCompatTextView {
    public TextViewBold(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Almarai-Bold.ttf"));
    }
}
