package encoding;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import app.json.encoder.JsonDataEncoderBuilder;
import app.json.encoder.JsonValueWriter;
import writers.MessageWriter;

/**
 * The shared writers. messageWriter writes a message as JSON (UTF-8) with the encoders registered
 * in builder.
 */
public final class Serializers {
    public static final JsonDataEncoderBuilder builder = new JsonDataEncoderBuilder();

    public static final MessageWriter messageWriter = (message, out) -> {
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        JsonValueWriter writer = new JsonValueWriter(bufferedWriter, builder.objectEncoders, builder.valueEncoders, builder.fallbackEncoder, builder.ignoreNullValues);
        writer.encodeValue(message);
        writer.writer.flush();
    };
}
