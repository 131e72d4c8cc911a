package unnamed;

/**
 * One cached file: the key it is stored under, its name in the cache directory, when it was last
 * used and its size in bytes.
 */
final class CacheEntry {
    private final String key;
    private final String fileName;
    private final long timestamp;
    private final long size;

    CacheEntry(final String key, final String fileName, final long timestamp, final long size) {
        this.key = key;
        this.fileName = fileName;
        this.timestamp = timestamp;
        this.size = size;
    }

    // A copy of entry stamped with timestamp.
    CacheEntry(final CacheEntry entry, final long timestamp) {
        this(entry.key, entry.fileName, timestamp, entry.size);
    }

    String getKey() {
        return this.key;
    }

    String getFileName() {
        return this.fileName;
    }

    long getTimestamp() {
        return this.timestamp;
    }

    long getSize() {
        return this.size;
    }
}
