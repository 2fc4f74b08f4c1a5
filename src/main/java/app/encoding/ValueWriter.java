/*
 * Chainable writer of named fields, where each int, long or object value is keyed by a
 * FieldDescriptor.
 */
package app.encoding;

import java.io.IOException;

public interface ValueWriter {

    ValueWriter encodeInt(FieldDescriptor name, int val) throws IOException;

    ValueWriter encodeLong(FieldDescriptor name, long val) throws IOException;

    ValueWriter encodeObject(FieldDescriptor name, Object value) throws IOException;

}
