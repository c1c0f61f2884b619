// Stand-in for Play services tasks' OnSuccessListener under its short name (c = onSuccess).
package g4;

public interface f_2 {
    void c(Object result);
}
