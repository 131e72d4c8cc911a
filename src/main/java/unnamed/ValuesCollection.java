/*
 * Collection view of a map's values, reached through MapCollections with offset 1 selecting
 * values. Reads, removals and clear write through to the backing map. Adding is unsupported
 * because a value needs a key. Unlike KeySet, the bulk removals walk the entries by index instead
 * of going through a Map.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

final class ValuesCollection implements Collection {
    private MapCollections collection;

    ValuesCollection(final MapCollections collection) {
        this.collection = collection;
    }

    @Override
    public final boolean add(final Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(final Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.collection.colClear();
    }

    @Override
    public final boolean contains(final Object obj) {
        // Found when colIndexOf returns a non-negative index.
        return this.collection.colIndexOf(obj) >= 0;
    }

    @Override
    public final boolean containsAll(final Collection collection) {
        final Iterator iterator = collection.iterator();

        while (iterator.hasNext()) {
            // Checks each element with contains; an empty argument yields true.
            if (!this.contains(iterator.next())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.collection.colGetSize() == 0;
    }

    @Override
    public final Iterator iterator() {
        // Offset 1 makes the iterator return values.
        return new MapCollectionIterator(this.collection, 1);
    }

    @Override
    public final boolean remove(final Object obj) {
        // Removes one matching entry, even when the value is stored under several keys.
        final int index = this.collection.colIndexOf(obj);
        if (index >= 0) {
            this.collection.colRemoveAt(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean removeAll(final Collection collection) {
        int n = this.collection.colGetSize();

        boolean result = false;
        for (int i = 0; i < n; i++) {
            if (collection.contains(this.collection.colGetEntry(i, 1))) {
                // After a removal the loop steps i back and shrinks n, so the same index is
                // checked again and nothing past the new end is read. Example: values [a, b, c]
                // with removeAll {a} remove index 0, then check index 0 again with n = 2.
                this.collection.colRemoveAt(i);
                i--;
                n--;
                result = true;
            }
        }

        return result;
    }

    @Override
    public final boolean retainAll(final Collection collection) {
        int n = this.collection.colGetSize();

        boolean result = false;
        for (int i = 0; i < n; i++) {
            // Steps the same way as removeAll, but removes the values the argument does not
            // contain.
            if (!collection.contains(this.collection.colGetEntry(i, 1))) {
                this.collection.colRemoveAt(i);
                i--;
                n--;
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int size() {
        return this.collection.colGetSize();
    }

    @Override
    public final Object[] toArray() {
        // Offset 1 copies values.
        return this.collection.toArray(1);
    }

    @Override
    public final Object[] toArray(final Object[] array) {
        return this.collection.toArrayInto(array, 1);
    }
}
