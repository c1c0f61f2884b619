// Stand-in for Firebase Messaging's intent-handling service under the name the code uses: each
// intent handed to it is kept in handled.
package app.background;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IntentLauncher {
    public final List<Intent> handled = new ArrayList<>();

    public void handleIntent(Intent intent) {
        handled.add(intent);
    }
}
