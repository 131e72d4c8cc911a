/*
 * Checks DiskCache, a file cache keyed by link with a byte limit: when a new file would pass the
 * limit, the least recently used entries go, and a journal file in the cache directory lets a new
 * instance find the entries again.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a zero-filled file of the given size outside the cache directory, as a fresh
     * download.
     */
    File download(String name, int size) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    // Puts link in the cache as a fresh download, a little after the one before.
    File put(DiskCache cache, String link, int size) throws Exception {
        Thread.sleep(5);
        // The download is named from the link's hash code plus the link's extension.
        return cache.put(link, download(link.hashCode() + DiskCache.extensionOf(link), size));
    }

    @Test
    public void theLeastRecentlyUsedGoFirstAndTheJournalOutlivesARestart() throws Exception {
        File dir = new File(folder.getRoot(), "video");
        DiskCache cache = DiskCache.create(dir, 100);
        File a = put(cache, "http://x/a.mp4", 40);
        // put returns the file as moved into the cache directory.
        assertEquals(dir, a.getParentFile());
        assertEquals(40, a.length());
        put(cache, "http://x/b.mp4", 40);
        Thread.sleep(5);
        // This get marks a as used, leaving b the least recently used.
        assertNotNull(cache.get("http://x/a.mp4"));
        // 120 bytes would pass the limit: b, used least recently, goes.
        put(cache, "http://x/c.mp4", 40);
        assertNull(cache.get("http://x/b.mp4"));
        // Three names: a, c and the journal.
        assertEquals(3, dir.list().length);
        // A restart reads the journal back.
        DiskCache reopened = DiskCache.create(dir, 100);
        assertEquals(a, reopened.get("http://x/a.mp4"));
        assertNotNull(reopened.get("http://x/c.mp4"));
        reopened.clear();
        assertNull(reopened.get("http://x/a.mp4"));
        assertArrayEquals(new String[]{"journal"}, dir.list());
        // A new instance after clear finds nothing, so clear emptied the journal as well.
        assertNull(DiskCache.create(dir, 100).get("http://x/c.mp4"));
    }
}
