/*
 * Holds the per-class encoder tables, the fallback encoder and the null-handling flag, in the same
 * types that JsonValueWriter's constructor takes. String, Boolean and Date value encoders are
 * registered by default, and each class is kept in only one of the two tables.
 */
package app.json.encoder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.encoding.ObjectEncoder;
import app.encoding.ValueEncoder;
import app.encoding.ValueEncoderContext;
import app.encoding.config.EncoderConfigurator;

/**
 * Links classes with their object or value encoders.
 */
public final class JsonDataEncoderBuilder implements EncoderConfigurator<JsonDataEncoderBuilder> {

  /**
   * One instance of each default encoder, shared by every builder.
   */
  public static final UnsupportedTypeEncoder unsupportedEncoder =
          new UnsupportedTypeEncoder();
  public static final StringEncoder stringEncoder = new StringEncoder();
  public static final BooleanEncoder booleanEncoder = new BooleanEncoder();
  public static final DateEncoder dateEncoder = new DateEncoder();


  public final HashMap<Class<?>, ObjectEncoder<?>> objectEncoders;
  public final HashMap<Class<?>, ValueEncoder<?>> valueEncoders;
  public final UnsupportedTypeEncoder fallbackEncoder;


  public boolean ignoreNullValues;

  /**
   * Initializes a builder with default configuration.
   */
  public JsonDataEncoderBuilder() {
    this.objectEncoders = new HashMap<>();
    this.valueEncoders = new HashMap<>();
    this.fallbackEncoder = unsupportedEncoder;
    this.ignoreNullValues = false;

    // default value encoders
    valueEncoders.put(String.class, stringEncoder);
    // Each put is paired with a remove from the other table so that a class sits in at most one of
    // them; registerObjectEncoder keeps the same rule the other way.
    objectEncoders.remove(String.class);

    valueEncoders.put(Boolean.class, booleanEncoder);
    objectEncoders.remove(Boolean.class);

    valueEncoders.put(Date.class, dateEncoder);
    objectEncoders.remove(Date.class);
  }

  /**
   * Registering an object encoder removes any value encoder for the same class; for example,
   * registering Date here replaces the default DateEncoder. It returns this, so calls can be
   * chained.
   */
  public final EncoderConfigurator registerObjectEncoder(Class clsType, ObjectEncoder objectEncoder) {
    objectEncoders.put(clsType, objectEncoder);
    valueEncoders.remove(clsType);
    return this;
  }

  public static final class DateEncoder implements ValueEncoder<Date> {
    public static final SimpleDateFormat format;

    static {
      format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final void encode(Date date, ValueEncoderContext valueEncoderContext) throws IOException {
      String formatted;
      // SimpleDateFormat has mutable state, so the shared static instance is locked while it
      // formats. Output is UTC with milliseconds and a literal Z; for example, 1500 ms after the
      // epoch ends in ":01.500Z".
      synchronized (format) {
        formatted = format.format(date);
      }
      valueEncoderContext.addString(formatted);
    }
  }
}
