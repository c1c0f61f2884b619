/*
 * Collects every element of an ElementIterable into a list. It returns y8.d.c when there are none,
 * Collections.singletonList for exactly one element, and the filled ArrayList otherwise.
 */
package app.util.iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IterablesKt extends IterablesBase {
    public static final List toList(ElementIterable elementIterable) {
        List it;
        ArrayList arrayList = new ArrayList();
        Iterator it2 = elementIterable.iterator();
        while (it2.hasNext()) {
            arrayList.add(it2.next());
        }
        int size = arrayList.size();
        if (size == 0) {
            it = y8.d.c;
        } else {
            // Two or more elements return the ArrayList built above; for example, three elements
            // give that list with size 3.
            if (size != 1) {
                return arrayList;
            }
            it = Collections.singletonList(arrayList.get(0));
            e9.d.c(it, "singletonList(element)");
        }
        return it;
    }
}
