/*
 * Keeps an in-memory index of cached files, keyed by string, together with the running total of
 * their sizes, and persists it to a single binary journal file. open reads the journal once;
 * callers then look up, touch, remove or evict-and-add entries; save writes the whole index back
 * in the same layout that open expects. Eviction deletes the evicted entries' files from the
 * directory passed in and drops them from the index before the new entry is added.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CacheJournal {
    /**
     * Key to entry; a key appears at most once, since a later put replaces the earlier entry.
     */
    private final Map<String, CacheEntry> entriesByKey = new HashMap<>();

    private final File journalFile;
    /**
     * Sum of the sizes of indexed entries, kept in step by addEntry, removeEntry and eviction, and
     * compared with the limit in evictAndAdd.
     */
    private long currentSize = 0;

    private CacheJournal(File journalFile) {
        this.journalFile = journalFile;
    }

    /**
     * Never returns null. A missing or unreadable file yields an empty journal, and a read error
     * partway keeps the entries read so far, with their sizes already counted by addEntry. A
     * version other than 1 throws IllegalArgumentException out of this method after the stream is
     * closed.
     */
    public static CacheJournal open(File journalFile) {
        Object[] details = {journalFile.getName()};

        DataInputStream is = null;
        CacheJournal ret = new CacheJournal(journalFile);

        try {
            is = new DataInputStream(new FileInputStream(journalFile));
            final int version = is.readShort();

            if (version != 0x01) {
                throw new IllegalArgumentException("Invalid journal format version");
            }

            final int count = is.readInt();
            long totalSize = 0;

            // Each record is key, file name, timestamp and size, in the order save writes them; a
            // change here must be mirrored there.
            for (int i = 0; i < count; i++) {
                String key = is.readUTF();
                String fileName = is.readUTF();
                long timestamp = is.readLong();
                long size = is.readLong();
                totalSize += size;

                CacheEntry e = new CacheEntry(key, fileName, timestamp, size);
                ret.addEntry(e);
            }

            // Replaces the total accumulated by addEntry with the same sum taken from the records.
            ret.currentSize = totalSize;
            Object[] summary = {count, totalSize};
        } catch (IOException ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {}
            }
        }

        return ret;
    }

    /**
     * A key already present is replaced in the map, but its size is still added to currentSize.
     */
    private void addEntry(CacheEntry entry) {
        entriesByKey.put(entry.getKey(), entry);
        currentSize += entry.getSize();
        Object[] details = {entry.getKey(), entry.getSize(), currentSize};
    }

    /**
     * Replaces the entry with a copy carrying the current time and returns the entry as it was
     * found, with its earlier timestamp, or null if the key is unknown. The direct put leaves
     * currentSize unchanged, where addEntry would count the size twice.
     */
    public final CacheEntry touchEntry(String key) {
        CacheEntry entry = entriesByKey.get(key);

        if (entry != null) {
            final long time = System.currentTimeMillis();
            entriesByKey.put(entry.getKey(), new CacheEntry(entry, time));

            Object[] details = {entry.getKey(), entry.getSize()};
        }

        return entry;
    }

    /**
     * Read-only view over the live key set, so later changes to the journal show through it.
     */
    public final Set<String> getKeys() {
        return Collections.unmodifiableSet(entriesByKey.keySet());
    }

    /**
     * builder is the directory holding the entries' files. Example: limit 100, current 90, new
     * size 30 gives 120 > 100; evicting an oldest entry of size 15 leaves 75 + 30 = 105, still too
     * big; evicting the next, of size 10, leaves 95, which fits, so the loop stops. The new entry
     * is added even if the total still exceeds the limit after the loop.
     */
    public final void evictAndAdd(CacheEntry entry, final long sizeLimit, File builder) throws IOException {
        final long entrySize = entry.getSize();

        if (currentSize + entrySize > sizeLimit) {
            Object[] details = {entrySize, currentSize};

            List<CacheEntry> entries = new ArrayList<>(entriesByKey.values());
            Collections.sort(entries, new EntryTimeComparator());

            // Evicts the oldest entries first; the newest one is always kept.
            for (int i = entries.size() - 1; i > 0; --i) {
                CacheEntry e = entries.remove(i);
                long totalSize = currentSize - e.getSize();
                Object[] entryDetails = {e.getKey(), e.getTimestamp(), e.getSize(), totalSize};

                File file = new File(builder, e.getFileName());

                // A missing file is skipped and its entry still dropped; a file that cannot be
                // deleted throws IOException while its entry is still indexed and counted.
                if (file.exists()) {
                    boolean deleted = file.delete();

                    if (!deleted) {
                        throw new IOException(String.format("Unable to delete file %s from cache", file.getName()));
                    }
                }

                entriesByKey.remove(e.getKey());
                currentSize = totalSize;

                if (currentSize + entrySize <= sizeLimit) {
                    break;
                }
            }
        }

        addEntry(entry);
    }

    /**
     * Only updates the index and the size total; the file on disk is left alone. Returns the
     * removed entry, or null when the key is unknown.
     */
    public final CacheEntry removeEntry(String key) {
        CacheEntry entry = entriesByKey.remove(key);

        if (entry != null) {
            currentSize -= entry.getSize();
        }

        return entry;
    }

    /**
     * Overwrites the journal with every entry in map order; write errors are swallowed, so callers
     * get no signal that the file is incomplete.
     */
    public final void save() {
        DataOutputStream os = null;

        try {
            os = new DataOutputStream(new FileOutputStream(journalFile));
            // Version 1, matching the check in open.
            os.writeShort(1);
            os.writeInt(entriesByKey.size());

            for (CacheEntry entry : entriesByKey.values()) {
                os.writeUTF(entry.getKey());
                os.writeUTF(entry.getFileName());
                os.writeLong(entry.getTimestamp());
                os.writeLong(entry.getSize());
            }
        } catch (IOException ignored) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {}
            }
        }
    }
}
