// Stand-in for Firebase datatransport's TransportContext under its short name: backend name,
// extras and priority; a() starts a builder.
package r2;

import b3.a_2.Priority;

public class s_2 {
    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public s_2(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static j_2.a_2 a() {
        j_2.a_2 builder = new j_2.a_2();
        builder.c(Priority.DEFAULT);
        return builder;
    }
}
