package app.encoding.config;

import app.encoding.ObjectEncoder;

/**
 * Registers the encoder used for a class.
 */
public interface EncoderConfigurator<T> {
    EncoderConfigurator<T> registerObjectEncoder(Class<?> type, ObjectEncoder<?> encoder);
}
