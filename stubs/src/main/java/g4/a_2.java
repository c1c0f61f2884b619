// Stand-in for Play services tasks' Continuation under its short name (b = then).
package g4;

public interface a_2 {
    Object b(i_2 task) throws Exception;
}
