// Stand-in for Firebase datatransport's generated TransportContext under its short name; a_2 is
// its builder (b = backend name, c = priority, field b = extras, a() builds).
package r2;

import b3.a_2.Priority;

public final class j_2 extends s_2 {
    public j_2(String backendName, byte[] extras, Priority priority) {
        super(backendName, extras, priority);
    }

    public static final class a_2 {
        private String backendName;
        private Priority priority;
        public byte[] b;

        public a_2 b(String name) {
            if (name == null) {
                throw new NullPointerException("Null backendName");
            }
            this.backendName = name;
            return this;
        }

        public a_2 c(Priority value) {
            if (value == null) {
                throw new NullPointerException("Null priority");
            }
            this.priority = value;
            return this;
        }

        public s_2 a() {
            if (backendName == null) {
                throw new IllegalStateException("Missing required properties: backendName");
            }
            return new j_2(backendName, b, priority);
        }
    }
}
