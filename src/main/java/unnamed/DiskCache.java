package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Files kept in one directory up to a total size, the least recently used evicted first. The
 * journal in the same directory indexes them, so the cache survives a restart. The task threads
 * share one instance, so every method holds its lock.
 */
final class DiskCache {
    private final File directory;
    private final long maxSize;
    private final CacheJournal journal;

    private DiskCache(final File directory, final long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.journal = CacheJournal.open(new File(directory, "journal"));
    }

    static DiskCache create(final File directory, final long maxSize) {
        directory.mkdirs();
        return new DiskCache(directory, maxSize);
    }

    // ".mp4" for "https://host/a/b.mp4", or "" when the last path segment has no dot.
    static String extensionOf(final String link) {
        final int dot = link.lastIndexOf('.');
        return dot > link.lastIndexOf('/') ? link.substring(dot) : "";
    }

    /**
     * The cached file for key, marked as just used, or null when it is not cached.
     */
    synchronized File get(final String key) {
        final CacheEntry entry = this.journal.touchEntry(key);
        if (entry == null) {
            return null;
        }
        final File file = new File(this.directory, entry.getFileName());
        if (!file.exists()) {
            this.journal.removeEntry(key);
            this.journal.save();
            return null;
        }
        this.journal.save();
        return file;
    }

    /**
     * Moves the downloaded file into the cache under key and returns the cached file.
     */
    synchronized File put(final String key, final File downloaded) throws IOException {
        remove(key);
        final File file = new File(this.directory, downloaded.getName());
        if (!downloaded.renameTo(file)) {
            throw new IOException("Unable to move " + downloaded.getName() + " into the cache");
        }
        final CacheEntry entry = new CacheEntry(key, file.getName(), System.currentTimeMillis(), file.length());
        this.journal.evictAndAdd(entry, this.maxSize, this.directory);
        this.journal.save();
        return file;
    }

    synchronized void clear() {
        for (final String key : new ArrayList<>(this.journal.getKeys())) {
            remove(key);
        }
        this.journal.save();
    }

    private void remove(final String key) {
        final CacheEntry entry = this.journal.removeEntry(key);
        if (entry != null) {
            new File(this.directory, entry.getFileName()).delete();
        }
    }
}
