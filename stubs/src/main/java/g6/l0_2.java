// Stand-in for Firebase Messaging's in-app service connection under its short name: a_2 is one bind
// request, b its completion task.
package g6;

import com.google.android.gms.tasks.Task;

public class l0_2 {
    public static class a_2 {
        public final Task b = new Task();
    }
}
