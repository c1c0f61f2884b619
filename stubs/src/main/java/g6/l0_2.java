// Stand-in for Firebase Messaging's in-app service connection under its short name: a_2 is one bind
// request, b its completion task.
package g6;

import g4.i_2;

public class l0_2 {
    public static class a_2 {
        public final i_2 b = new i_2();
    }
}
