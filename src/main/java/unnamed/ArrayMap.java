/*
 * Stores each key at array slot 2i and its value at slot 2i+1, with size counting pairs rather
 * than slots. put overwrites in place or appends, remove shifts later pairs down, and lookups scan
 * pairs in order. The key, value and entry views are made lazily and all hang off one shared
 * adapter object.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

/**
 * A map kept in one flat array of key, value pairs in insertion order, looked up by a linear
 * search: small and cheap for the few entries it is meant for. Its key, value and entry views
 * write through to it.
 */
public final class ArrayMap extends AbstractMap {
    /**
     * Starts as the shared empty array, so the first put always grows it; only the first size*2
     * slots hold live pairs, and the slots past them are null.
     */
    Object[] array = ArrayUtils.EMPTY_OBJECTS;
    int size;
    private MapCollections collections;

    /**
     * Returns the pair index, not the slot: for key b in [a, 1, b, 2] it checks slot 0, then slot
     * 2, and returns 1; -1 when absent. Every lookup is linear in size.
     */
    int indexOfKey(final Object key) {
        for (int i = 0; i < this.size; i++) {
            if (ArrayUtils.equal(this.array[i << 1], key)) {
                return i;
            }
        }
        return -1;
    }

    // The index of the first entry holding value.
    int indexOf(final Object value) {
        for (int i = 0; i < this.size; i++) {
            if (ArrayUtils.equal(this.array[(i << 1) + 1], value)) {
                return i;
            }
        }
        return -1;
    }

    Object removeAt(final int index) {
        final Object old = this.array[(index << 1) + 1];
        // Shifts every later pair two slots left; removing pair 0 of 3 copies 4 slots from slot 2
        // down to slot 0.
        System.arraycopy(this.array, (index + 1) << 1, this.array, index << 1, (this.size - index - 1) << 1);
        this.size--;
        // Nulls the vacated last pair so no stale key or value stays referenced; removal never
        // shrinks the array.
        this.array[this.size << 1] = null;
        this.array[(this.size << 1) + 1] = null;
        return old;
    }

    @Override
    public Object put(final Object key, final Object value) {
        final int index = indexOfKey(key);
        if (index >= 0) {
            final Object old = this.array[(index << 1) + 1];
            this.array[(index << 1) + 1] = value;
            return old;
        }
        // Grows only when every slot is full; the new length is idealArraySize(size + 1) pairs,
        // doubled into slots.
        if (this.size << 1 == this.array.length) {
            this.array = Arrays.copyOf(this.array, ArrayUtils.idealArraySize(this.size + 1) << 1);
        }
        // New keys are appended, so iteration follows insertion order, while overwriting an
        // existing key keeps its position.
        this.array[this.size << 1] = key;
        this.array[(this.size << 1) + 1] = value;
        this.size++;
        // Returns null for a new key, just as for an existing key whose old value was null.
        return null;
    }

    @Override
    public Object get(final Object key) {
        final int index = indexOfKey(key);
        // A null result means either no entry or an entry holding null; containsKey tells the two
        // apart.
        return index >= 0 ? this.array[(index << 1) + 1] : null;
    }

    @Override
    public Object remove(final Object key) {
        final int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @Override
    public boolean containsKey(final Object key) {
        return indexOfKey(key) >= 0;
    }

    @Override
    public boolean containsValue(final Object value) {
        return indexOf(value) >= 0;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public void clear() {
        // Drops the backing array instead of nulling its slots, so the next put allocates afresh.
        this.array = ArrayUtils.EMPTY_OBJECTS;
        this.size = 0;
    }

    /**
     * Created on first use and shared by the key, value and entry views, each of which is also
     * cached on it, so repeated calls return the same view objects.
     */
    private MapCollections getCollections() {
        if (this.collections == null) {
            this.collections = new ArrayMapAdapter(this);
        }
        return this.collections;
    }

    @Override
    public Set keySet() {
        final MapCollections collections = getCollections();
        if (collections.keySet == null) {
            collections.keySet = new KeySet(collections);
        }
        return collections.keySet;
    }

    @Override
    public Collection values() {
        final MapCollections collections = getCollections();
        if (collections.values == null) {
            collections.values = new ValuesCollection(collections);
        }
        return collections.values;
    }

    @Override
    public Set entrySet() {
        final MapCollections collections = getCollections();
        if (collections.entrySet == null) {
            collections.entrySet = new EntrySet(collections);
        }
        return collections.entrySet;
    }
}
