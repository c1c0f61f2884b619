// Stand-in for Play services vision's Face under its short name.
package j4;

public class a_2 {
    public final int id;

    public a_2(int id) {
        this.id = id;
    }
}
