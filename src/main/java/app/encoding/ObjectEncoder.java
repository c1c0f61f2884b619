package app.encoding;

import java.io.IOException;

/**
 * Writes the fields of one object of type T through the context.
 */
public interface ObjectEncoder<T> {
    void encode(T obj, ObjectEncoderContext context) throws IOException;
}
