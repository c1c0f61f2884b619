// Stand-in for Play services tasks' OnCompleteListener under its short name (g = onComplete).
package g4;

public interface d {
    void g(i_2 task);
}
