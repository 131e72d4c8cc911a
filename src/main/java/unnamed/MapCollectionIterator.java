/*
 * Iterates the keys (offset 0) or values (offset 1) of a MapCollections by index. The size is read
 * once when the iterator is made and is reduced only by this iterator's own remove, so other
 * changes to the map during iteration are not noticed.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class MapCollectionIterator implements Iterator {
    private MapCollections collection;
    private boolean canRemove;
    private int size;
    private int index;
    private int offset;

    MapCollectionIterator(final MapCollections collection, final int offset) {
        this.collection = collection;
        this.canRemove = false;
        this.offset = offset;
        this.size = collection.colGetSize();
    }

    @Override
    public final boolean hasNext() {
        // index starts at 0 by default.
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        final Object result = this.collection.colGetEntry(this.index, this.offset);
        this.index++;
        this.canRemove = true;
        return result;
    }

    @Override
    public final void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        // Steps back one so the next call reads this index again; clearing canRemove makes a
        // second remove without next throw.
        this.index--;
        this.size--;
        this.canRemove = false;
        this.collection.colRemoveAt(this.index);
    }
}
