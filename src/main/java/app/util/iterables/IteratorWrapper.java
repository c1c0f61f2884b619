package app.util.iterables;

import java.util.Iterator;

/**
 * Wraps an existing iterator as an {@link ElementIterable}.
 */
public final class IteratorWrapper implements ElementIterable<Object> {
    public final Iterator source;

    public IteratorWrapper(Iterator source) { this.source = source; }

    @Override
    public final Iterator<Object> iterator() {
        return source;
    }
}
