/*
 * Set view of a map's keys, reached through MapCollections with offset 0 selecting keys. Reads,
 * removals and clear pass straight through to the backing map, so changes on either side show on
 * the other. Adding is unsupported because a bare key has no value. The bulk checks and removals
 * work on the Map returned by colGetMap.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class KeySet implements Set {
    private MapCollections collection;

    KeySet(final MapCollections collection) {
        this.collection = collection;
    }

    @Override
    public final boolean add(final Object o) {
        // Throws on every call, since a key cannot be inserted without a value.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(final Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.collection.colClear();
    }

    @Override
    public final boolean contains(final Object obj) {
        // colIndexOfKey returns a negative number when the key is absent.
        return this.collection.colIndexOfKey(obj) >= 0;
    }

    @Override
    public final boolean containsAll(final Collection collection) {
        // Stops at the first key the map lacks; an empty argument yields true.
        final Map map = this.collection.colGetMap();
        final Iterator iterator = collection.iterator();

        while (iterator.hasNext()) {
            if (!map.containsKey(iterator.next())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final boolean equals(final Object obj) {
        // Equal when the other object is a Set of the same size that contains all these keys.
        return MapCollections.equalsSet(this, obj);
    }

    @Override
    public final int hashCode() {
        // Sum of the key hash codes, with null counting as 0, so sets that are equal get the same
        // hash as the Set contract requires.
        int ssize = 0;
        int result = this.collection.colGetSize() - 1;

        for (; result >= 0; result--) {
            final Object obj = this.collection.colGetEntry(result, 0);
            int hashCode;

            if (obj == null) {
                hashCode = 0;
            } else {
                hashCode = obj.hashCode();
            }
            ssize += hashCode;
        }
        return ssize;
    }

    @Override
    public final boolean isEmpty() {
        return this.collection.colGetSize() == 0;
    }

    @Override
    public final Iterator iterator() {
        // Offset 0 makes the iterator return keys.
        return new MapCollectionIterator(this.collection, 0);
    }

    @Override
    public final boolean remove(final Object obj) {
        final int index = this.collection.colIndexOfKey(obj);
        if (index >= 0) {
            this.collection.colRemoveAt(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean removeAll(final Collection collection) {
        final Map map = this.collection.colGetMap();
        // Sizes before and after are compared, so the result is true only if at least one key was
        // actually removed.
        final int ssize = map.size();

        for (Object aCollection : collection) {
            map.remove(aCollection);
        }

        return ssize != map.size();
    }

    @Override
    public final boolean retainAll(final Collection collection) {
        final Map map = this.collection.colGetMap();
        final int ssize = map.size();
        // Removing through the key-set iterator deletes the whole entry from the map.
        final Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return ssize != map.size();
    }

    @Override
    public final int size() {
        return this.collection.colGetSize();
    }

    @Override
    public final Object[] toArray() {
        // Offset 0 copies keys; toArrayInto reuses the given array when it is large enough.
        return this.collection.toArray(0);
    }

    @Override
    public final Object[] toArray(final Object[] array) {
        return this.collection.toArrayInto(array, 0);
    }
}
