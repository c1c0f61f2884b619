package app.encoding;

import java.io.IOException;

/**
 * Receives the named fields of an object being encoded.
 */
public interface ObjectEncoderContext {
    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;
}
