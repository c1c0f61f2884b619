// Stand-in for Firebase's ComponentFactory under its short name (c = create from a container).
package q5;

public interface e_2 {
    Object c(t_2 container);
}
