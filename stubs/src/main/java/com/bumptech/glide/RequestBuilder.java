// Stand-in for Glide's RequestBuilder: nothing is fetched; into() shows the placeholder drawable.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

public class RequestBuilder {
    public final Context context;
    public final Object model;
    public int placeholderId;

    public RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    /** Placeholder drawable shown in the target. */
    public RequestBuilder placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    /** A transform option; without a fetched image there is nothing to transform. */
    public RequestBuilder h() {
        return this;
    }

    /** A transform option; short name g() (its library name is not known here). */
    public RequestBuilder g() {
        return this;
    }

    /** Shows the placeholder in the view: no image is fetched here. */
    public ImageView into(ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        return view;
    }
}
