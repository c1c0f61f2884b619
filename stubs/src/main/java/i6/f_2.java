// Stand-in for Firebase's LibraryVersionComponent under its short name; a_2 reads a version value
// from the context (d = extract).
package i6;

import android.content.Context;

public final class f_2 {
    private f_2() {
    }

    public interface a_2 {
        String d(Context context);
    }
}
