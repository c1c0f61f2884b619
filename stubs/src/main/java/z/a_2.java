// Stand-in for androidx.core.app.ActivityCompat under its shrunk short name.
package z;

public class a_2 {
    /** A shrunk constant the callers read before requesting. */
    public static int c;
}
