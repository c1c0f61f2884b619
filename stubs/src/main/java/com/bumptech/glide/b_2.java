// Stand-in for Glide's entry point under its short name: e(context) is with(context), m(url) is load(url).
package com.bumptech.glide;

import android.content.Context;

public class b_2 {
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public static b_2 e(Context context) {
        return new b_2(context);
    }

    public g_2 m(String url) {
        return new g_2(context, url);
    }
}
