// Stand-in for Glide's entry point (Glide.with(...) and its request manager's load(...)).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public final Context context;

    public Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url);
    }
}
