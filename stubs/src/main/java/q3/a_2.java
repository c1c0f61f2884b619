// Stand-in for a Kotlin standard library base class (renamed q3.a_2) that the iterable helpers extend; it adds no members.
package q3;

public class a_2 {
}
