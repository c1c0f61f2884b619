/*
 * Keeps one JsonDataEncoderBuilder in a final field.
 */
package app.json.encoder;

public final class EncoderHolder {
    public final JsonDataEncoderBuilder builder;

    public EncoderHolder(JsonDataEncoderBuilder jsonDataEncoderBuilder) {
        this.builder = jsonDataEncoderBuilder;
    }
}
