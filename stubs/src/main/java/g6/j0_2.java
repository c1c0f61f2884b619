// Stand-in for Firebase Messaging's wake lock holder under its short name: b(intent) completes a
// wakeful intent; no wake lock is taken by this stand-in, so there is nothing to release.
package g6;

import android.content.Intent;

public final class j0_2 {
    private j0_2() {
    }

    public static void b(Intent intent) {
    }
}
