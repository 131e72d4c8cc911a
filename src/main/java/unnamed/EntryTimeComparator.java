/*
 * Sorts CacheEntry objects by timestamp for CacheJournal.evictAndAdd, which evicts from the end of
 * the sorted list.
 */
package unnamed;

import java.util.Comparator;

// Orders entries from newest to oldest.
final class EntryTimeComparator implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        CacheEntry first = (CacheEntry)t1;
        CacheEntry second = (CacheEntry)t2;
        return Long.compare(second.getTimestamp(), first.getTimestamp());
    }
}
