package app.util.iterables;

import java.util.Iterator;

/**
 * A sequence of elements that can be walked once through its iterator.
 */
public interface ElementIterable<T> {
    Iterator<T> iterator();
}
