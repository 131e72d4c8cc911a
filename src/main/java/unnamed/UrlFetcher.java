/*
 * Opens a URL and turns the response body into an object with a StreamConverter.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class UrlFetcher {
    static Object load(final StreamConverter converter, final Task task, final String url) throws IOException {
        final URLConnection connection = new URL(url).openConnection();
        final InputStream stream = connection.getInputStream();
        try {
            return converter.convert(stream);
        } finally {
            // Closes the stream even when the converter throws; errors while opening propagate as
            // IOException.
            stream.close();
        }
    }
}
