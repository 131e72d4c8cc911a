/*
 * Turns an opened input stream into a result object and may throw IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

interface StreamConverter {
    Object convert(final InputStream in) throws IOException;
}
