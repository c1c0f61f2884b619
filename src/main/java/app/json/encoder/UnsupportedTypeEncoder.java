/*
 * Fallback object encoder that writes nothing and throws an EncodingException naming the object's
 * canonical class name, so unregistered types fail to encode.
 */
package app.json.encoder;

import app.encoding.EncodingException;
import app.encoding.ObjectEncoder;
import app.encoding.ObjectEncoderContext;

public final class UnsupportedTypeEncoder implements ObjectEncoder<Object> {
    @Override
    public final void encode(Object obj, ObjectEncoderContext objectEncoderContext) {
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
