// Stand-in for a Firebase Messaging constants holder under its short name; the code only reads b.
package g6;

public final class k0_2 {
    public static int b = 9;

    private k0_2() {
    }
}
