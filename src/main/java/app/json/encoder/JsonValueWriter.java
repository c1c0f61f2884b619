/*
 * Writes objects to JSON through an Android JsonWriter, and is itself the context handed to each
 * encoder, so encoders write into the same stream. encodeValue chooses the output by runtime type.
 * Null, numbers, arrays, collections and maps are written directly. Other objects go, in order, to
 * an object encoder wrapped in braces, a value encoder written bare, the enum name, then the
 * fallback encoder. Object encoders add named fields through addLong, addInt and addObject; value
 * encoders add one bare value through addString or addBoolean.
 */
package app.json.encoder;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.encoding.EncodingException;
import app.encoding.FieldDescriptor;
import app.encoding.ObjectEncoder;
import app.encoding.ObjectEncoderContext;
import app.encoding.ValueEncoder;
import app.encoding.ValueEncoderContext;

/**
 * Writes directly to a JSON stream.
 *
 * <p> This class is coupled with {@link ObjectEncoderContext} and {@link ValueEncoderContext}. It is
 * both responsible for serializing objects and implementing the context interfaces passed to the encoders.
 */
public final class JsonValueWriter implements ObjectEncoderContext, ValueEncoderContext {
    public final JsonWriter writer;
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    public final boolean ignoreNullValues;

    /**
     * Writes are allowed only while this is true; ensureOpen throws once it is false.
     */
    public boolean open;

    /**
     * Wraps the given BufferedWriter in a new JsonWriter; the encoder tables are kept by
     * reference.
     */
    public JsonValueWriter(
      BufferedWriter writer,
            HashMap<Class<?>, ObjectEncoder<?>> objectEncoders,
            HashMap<Class<?>, ValueEncoder<?>> valueEncoders,
            UnsupportedTypeEncoder fallbackEncoder,
            boolean ignoreNullValues) {
        this.open = true;
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * Writes the field name and then the number, so it must be called inside an object that an
     * object encoder is filling.
     */
    @Override
    public final ObjectEncoderContext addLong(FieldDescriptor fieldDescriptor, long v) throws IOException {
        String str = fieldDescriptor.name;
        ensureOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        ensureOpen();
        jsonWriter.value(v);
        return this;
    }

    @Override
    public final ObjectEncoderContext addInt(FieldDescriptor fieldDescriptor, int i) throws IOException {
        String str = fieldDescriptor.name;
        ensureOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);
        ensureOpen();
        jsonWriter.value(i);
        return this;
    }

    @Override
    public final ObjectEncoderContext addObject(FieldDescriptor fieldDescriptor, Object obj) throws IOException {
        String str = fieldDescriptor.name;
        this.encodeField(obj, str);
        return this;
    }


    @Override
    public final ValueEncoderContext addString(String str) throws IOException {
        ensureOpen();
        this.writer.value(str);
        return this;
    }

    @Override
    public final ValueEncoderContext addBoolean(boolean z) throws IOException {
        ensureOpen();
        this.writer.value(z);
        return this;
    }

    /**
     * With ignoreNullValues set, a null value leaves out both name and value; otherwise the name
     * is followed by JSON null. Non-null values go through encodeValue.
     */
    public final JsonValueWriter encodeField(Object obj, String str) throws IOException {
        if (this.ignoreNullValues) {
            if (obj == null) {
                return this;
            }
        }

        ensureOpen();
        JsonWriter jsonWriter = this.writer;
        jsonWriter.name(str);

        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        }

        return encodeValue(obj);
    }

    /**
     * The order of checks matters: Number, arrays, Collection and Map are handled before the
     * encoder tables are read, so an encoder registered for Integer or for a List class is never
     * used.
     */
    public final JsonValueWriter encodeValue(Object obj) throws IOException {
        int i = 0;
        JsonWriter jsonWriter = this.writer;
        if (obj == null) {
            jsonWriter.nullValue();
            return this;
        } else if (obj instanceof Number) {
            jsonWriter.value((Number) obj);
            return this;
        } else {
            Class<?> cls = obj.getClass();
            if (cls.isArray()) {
                if (obj instanceof byte[]) {
                    obj = (byte[]) obj;
                    ensureOpen();
                    // A byte array becomes one Base64 string without line breaks; for example,
                    // bytes 1, 2, 3 give "AQID". Other arrays become JSON arrays.
                    jsonWriter.value(Base64.encodeToString((byte[]) obj, Base64.NO_WRAP));
                    return this;
                }
                jsonWriter.beginArray();
                if (obj instanceof int[]) {
                    for (int j : (int[]) obj) {
                        // int elements are widened to long for JsonWriter.value.
                        jsonWriter.value((long) j);
                    }
                } else if (obj instanceof long[]) {
                    for (long value : (long[]) obj) {
                        ensureOpen();
                        jsonWriter.value(value);
                    }
                } else if (obj instanceof double[]) {
                    for (double value2 : (double[]) obj) {
                        jsonWriter.value(value2);
                    }
                } else if (obj instanceof boolean[]) {
                    for (boolean value3 : (boolean[]) obj) {
                        jsonWriter.value(value3);
                    }
                } else if (obj instanceof Number[]) {
                    // Boxed numbers and object elements are encoded recursively, so null elements
                    // become JSON null and nested arrays nest.
                    for (Number number : (Number[]) obj) {
                        encodeValue(number);
                    }
                } else {
                    for (Object object : (Object[]) obj) {
                        encodeValue(object);
                    }
                }
                jsonWriter.endArray();
                return this;
            } else if (obj instanceof Collection) {

                Collection collection = (Collection) obj;
                jsonWriter.beginArray();
                for (Object obj2 : collection) {
                    encodeValue(obj2);
                }
                jsonWriter.endArray();
                return this;
            } else if (obj instanceof Map) {

                Map map = (Map) obj;
                jsonWriter.beginObject();
                // Keys must be Strings; a key of another type fails the cast and is reported as an
                // EncodingException naming the key and its class. Null values follow encodeField's
                // rules, so ignoreNullValues can drop the entry.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    Object key = entry.getKey();
                    try {
                        encodeField(entry.getValue(), (String) key);
                    } catch (ClassCastException e) {
                        throw new EncodingException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", new Object[]{key, key.getClass()}), e);
                    }
                }
                jsonWriter.endObject();
                return this;
            } else {
                // The lookup is by exact runtime class, so a subclass of a registered type does
                // not match and falls through to the later cases.
                ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(cls);
                if (objectEncoder != null) {
                    jsonWriter.beginObject();
                    objectEncoder.encode(obj, this);
                    jsonWriter.endObject();
                    return this;
                }
                // Value encoders write a bare value, so unlike object encoders they are not
                // wrapped in beginObject and endObject.
                ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(obj.getClass());
                if (valueEncoder != null) {
                    valueEncoder.encode(obj, this);
                    return this;
                } else if (obj instanceof Enum) {
                    String name = ((Enum) obj).name();
                    ensureOpen();
                    jsonWriter.value(name);
                    return this;
                } else {
                    // Reached for any type that none of the cases above covers; the default
                    // fallback throws an EncodingException naming the class.
                    jsonWriter.beginObject();
                    this.fallbackEncoder.encode(obj, this);
                    jsonWriter.endObject();
                    return this;
                }
            }
        }
    }

    /**
     * Throws IllegalStateException while open is false.
     */
    public final void ensureOpen() {
        if (!this.open) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
