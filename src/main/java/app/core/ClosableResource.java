/*
 * close casts this to AppComponentHolder and closes what its store provider returns, so other
 * subclasses throw ClassCastException.
 */
package app.core;

import app.listeners3.DataStore;

import java.io.Closeable;
import java.io.IOException;

public abstract class ClosableResource implements Closeable {
    public ClosableResource() {
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        ((AppComponentHolder) this).store.get().close();
    }
}
