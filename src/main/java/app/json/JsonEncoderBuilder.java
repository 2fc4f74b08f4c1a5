/*
 * Builds JSON serializers from per-class encoders kept in two maps, one for object encoders and
 * one for value encoders. Each write hands both maps, a fallback encoder and a null-handling flag
 * to a new JsonEncodingWriter. Strings, booleans and dates start registered as value encoders,
 * with dates written as UTC timestamps. A type with no encoder reaches the fallback, which by
 * default throws EncodingException. Configuration objects can add their own encoders through
 * configure.
 */
package app.json;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.config.Configurator;
import app.config.EncoderConfig;
import app.encoding.ObjectEncoder;
import app.encoding.ObjectSerializer;
import app.encoding.ScalarWriter;
import app.encoding.ValueEncoder;
import app.encoding.ValueWriter;

public final class JsonEncoderBuilder implements Configurator<JsonEncoderBuilder> {

    /**
     * Default fallback: fails the whole write for any type with no registered encoder.
     */
    private static final ObjectEncoder<Object> DEFAULT_OBJECT_ENCODER = (obj, writer) -> throwUnknownEncoder(obj, writer);

    private static final ValueEncoder<String> STRING_ENCODER = (value, writer) -> encodeString(value, writer);

    private static final ValueEncoder<Boolean> BOOLEAN_ENCODER = (value, writer) -> encodeBoolean(value, writer);

    private static final DateEncoder DATE_ENCODER = new DateEncoder();

    /**
     * A class sits in at most one of these two maps; both register methods keep it that way.
     */
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap();

    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap();

    private ObjectEncoder<Object> fallbackEncoder;

    private boolean ignoreNullValues;

    public JsonEncoderBuilder() {
        this.fallbackEncoder = DEFAULT_OBJECT_ENCODER;
        this.ignoreNullValues = false;

        registerValueEncoder(String.class, STRING_ENCODER);
        registerValueEncoder(Boolean.class, BOOLEAN_ENCODER);
        registerValueEncoder(Date.class, DATE_ENCODER);
    }

    private static void throwUnknownEncoder(Object obj, ValueWriter writer) throws IOException {
        // The message names the class, e.g. java.lang.Object for a plain Object instance.
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

    private static void encodeString(String value, ScalarWriter writer) throws IOException {
        writer.encodeString(value);
    }

    private static void encodeBoolean(Boolean value, ScalarWriter writer) throws IOException {
        writer.encodeBoolean(value);
    }

    public ObjectSerializer createWriter() {
        return new ObjectSerializer() {
            @Override
            public void write(Object obj, Writer writer) throws IOException {
                // A writer is built for each call and the flag is read at that moment, so
                // setIgnoreNullValues called after createWriter still applies to later writes.
                JsonEncodingWriter jew = new JsonEncodingWriter(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
                jew.writeObject(obj, false);
                jew.flush();
            }
        };
    }

    public JsonEncoderBuilder configure(EncoderConfig configurator) {
        // Lets a config object register its encoders on this builder, then returns this for
        // chaining.
        configurator.configure(this);
        return this;
    }

    public JsonEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    @Override
    public <T> JsonEncoderBuilder registerObjectEncoder(Class<T> type, ObjectEncoder<? super T> objectEncoder) {
        objectEncoders.put(type, objectEncoder);
        // Dropping the other map's entry makes the latest registration for a type win; e.g.
        // registering Date here replaces the built-in date value encoder.
        valueEncoders.remove(type);
        return this;
    }

    public <T> JsonEncoderBuilder registerValueEncoder(Class<T> type, ValueEncoder<? super T> encoder) {
        valueEncoders.put(type, encoder);
        objectEncoders.remove(type);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {

        /**
         * Formats in UTC with milliseconds and a literal Z, e.g. new Date(0) becomes
         * 1970-01-01T00:00:00.000Z.
         */
        private static final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date date, ScalarWriter scalarWriter) throws IOException {
            scalarWriter.encodeString(isoFormat.format(date));
        }
    }
}
