// Stand-in for Firebase datatransport's Encoding under its short name: the name of a payload encoding.
package o2;

public final class b_2 {
    public final String a;

    public b_2(String name) {
        this.a = name;
    }

    @Override
    public String toString() {
        return "Encoding{name=\"" + a + "\"}";
    }
}
