package app.json.encoder;

import java.io.IOException;

import app.encoding.ValueEncoder;
import app.encoding.ValueEncoderContext;

/**
 * Writes the boolean as a bare JSON true or false.
 */
public final class BooleanEncoder implements ValueEncoder<Boolean> {
    @Override
    public final void encode(Boolean value, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.addBoolean(value.booleanValue());
    }
}
