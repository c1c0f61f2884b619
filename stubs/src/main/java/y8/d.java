// Stand-in for Kotlin's EmptyList (renamed y8.d): c is the shared empty list.
package y8;

import java.util.Collections;
import java.util.List;

public final class d {
    public static final List c = Collections.emptyList();
}
