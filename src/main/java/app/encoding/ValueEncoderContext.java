package app.encoding;

import java.io.IOException;

/**
 * Receives the single value a value encoder writes.
 */
public interface ValueEncoderContext {
    ValueEncoderContext addString(String value) throws IOException;

    ValueEncoderContext addBoolean(boolean value) throws IOException;
}
