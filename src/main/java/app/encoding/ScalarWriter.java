/*
 * Chainable writer for bare boolean and string values, each call returning a writer.
 */
package app.encoding;

import java.io.IOException;

public interface ScalarWriter {

    ScalarWriter encodeBoolean(boolean val) throws IOException;

    ScalarWriter encodeString(String val) throws IOException;

}
