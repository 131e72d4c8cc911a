/*
 * Entry view over a MapCollections: size, clear and add go straight to its col* methods, and
 * iteration walks entry indexes from 0 up to the count taken when the iterator was made. Each step
 * builds a fresh SimpleEntry from the key and value read at that index, and the iterator's remove
 * deletes by index and steps back so the next entry is not skipped.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Live view of the map's entries. Entries, removals and clear() write through to the map.
 */
final class EntrySet extends AbstractSet {
    private final MapCollections collection;

    EntrySet(final MapCollections collection) {
        this.collection = collection;
    }

    @Override
    public final boolean add(final Object obj) {
        final Map.Entry entry = (Map.Entry) obj;
        // add reports true only when the key was absent; for an existing key the value is
        // overwritten and false is returned.
        final boolean added = this.collection.colIndexOfKey(entry.getKey()) < 0;
        this.collection.colPut(entry.getKey(), entry.getValue());
        return added;
    }

    @Override
    public final void clear() {
        this.collection.colClear();
    }

    @Override
    public final int size() {
        return this.collection.colGetSize();
    }

    @Override
    public final Iterator iterator() {
        return new EntryIterator();
    }

    private final class EntryIterator implements Iterator {
        /**
         * The count is read once; only this iterator's own remove lowers it, so other changes to
         * the map during iteration are not reflected in it.
         */
        private int size = collection.colGetSize();
        private int index = -1;
        private boolean canRemove;

        @Override
        public boolean hasNext() {
            return this.index + 1 < this.size;
        }

        // Each entry writes a new value through to the map under its key.
        @Override
        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            this.index++;
            this.canRemove = true;
            // The key is read once here and captured by the entry, so later writes can find the
            // entry again by key.
            final Object key = collection.colGetEntry(this.index, 0);
            return new AbstractMap.SimpleEntry(key, collection.colGetEntry(this.index, 1)) {
                @Override
                public Object setValue(final Object value) {
                    // Looks the key up anew instead of reusing index, so the write lands on the
                    // right entry even after earlier entries were removed.
                    collection.colSetValue(collection.colIndexOfKey(key), value);
                    return super.setValue(value);
                }
            };
        }

        @Override
        public void remove() {
            if (!this.canRemove) {
                throw new IllegalStateException();
            }
            // Stepping index back makes the next call to next read the entry that slid into the
            // removed one's place; clearing canRemove blocks a second remove until next is called
            // again.
            collection.colRemoveAt(this.index);
            this.index--;
            this.size--;
            this.canRemove = false;
        }
    }
}
