// Stand-in for Firebase's ComponentContainer under its short name (a = get, e = setOf,
// g = getProvider).
package q5;

import java.util.Set;
import java.util.function.Supplier;

public interface t_2 {
    <T> T a(Class<T> type);

    <T> Set<T> e(Class<T> type);

    <T> Supplier<T> g(Class<T> type);
}
