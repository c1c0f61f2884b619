package app.encoding;

import java.io.IOException;

/**
 * Writes one value of type T as a single unnamed value through the context.
 */
public interface ValueEncoder<T> {
    void encode(T obj, ValueEncoderContext context) throws IOException;
}
