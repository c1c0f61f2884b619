// Stand-in for Glide's RequestBuilder under its short name: nothing is fetched; z() shows the placeholder.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public class g_2 extends RequestBuilder {
    public g_2(Context context, Object model) {
        super(context, model);
    }

    @Override
    public g_2 m(int resourceId) {
        placeholder(resourceId);
        return this;
    }

    @Override
    public g_2 h() {
        return this;
    }

    /** A transform option; without a fetched image there is nothing to transform. */
    public g_2 g() {
        return this;
    }

    /** into() under its short name. */
    public ImageView z(ImageView view) {
        return into(view);
    }
}
