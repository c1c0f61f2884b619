// Stand-in for Firebase datatransport's ClientHealthMetricsStore under its short name (c = load the
// metrics, f = reset them).
package y2;

public interface c_2 {
    Object c();

    void f();
}
