/*
 * Exposes an ArrayMap to the MapCollections view classes by reading and writing its fields
 * directly. Keys and values sit interleaved in one array, so entry index i has its key at 2i and
 * its value at 2i+1; the offset argument picks between them, 0 for keys and 1 for values.
 */
package unnamed;

import java.util.Map;

final class ArrayMapAdapter extends MapCollections {
    private ArrayMap map;

    ArrayMapAdapter(final ArrayMap map) {
        this.map = map;
    }

    @Override
    protected final int colGetSize() {
        return this.map.size;
    }

    @Override
    protected final int colIndexOf(final Object obj) {
        return this.map.indexOf(obj);
    }

    @Override
    protected final Object colGetEntry(final int index, final int offset) {
        // Example: index 3 with offset 1 reads array[7], the value of the fourth entry.
        return this.map.array[(index << 1) + offset];
    }

    @Override
    protected final Object colSetValue(final int index, final Object obj) {
        // Writes the value slot in place and leaves the key alone, so the entry keeps its
        // position.
        final int valueIndex = (index << 1) + 1;
        final Object oldValue = this.map.array[valueIndex];
        this.map.array[valueIndex] = obj;
        return oldValue;
    }

    @Override
    protected final void colRemoveAt(final int index) {
        this.map.removeAt(index);
    }

    @Override
    protected final void colPut(final Object key, final Object value) {
        this.map.put(key, value);
    }

    @Override
    protected final int colIndexOfKey(final Object key) {
        return this.map.indexOfKey(key);
    }

    @Override
    protected final Map colGetMap() {
        return this.map;
    }

    @Override
    protected final void colClear() {
        this.map.clear();
    }
}
