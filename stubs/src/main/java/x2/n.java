// Stand-in for Firebase datatransport's Uploader under its short name; i is its client health
// metrics store.
package x2;

public class n {
    public final y2.c_2 i;

    public n(y2.c_2 metricsStore) {
        this.i = metricsStore;
    }
}
