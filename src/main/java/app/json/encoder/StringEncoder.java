/*
 * Writes a String as a bare JSON string value through the context's addString.
 */
package app.json.encoder;

import java.io.IOException;

import app.encoding.ValueEncoder;
import app.encoding.ValueEncoderContext;

public final class StringEncoder implements ValueEncoder<String> {
    @Override
    public final void encode(String str, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.addString(str);
    }
}
