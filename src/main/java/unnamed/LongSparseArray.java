/*
 * Maps long keys to objects in two parallel arrays whose first size keys stay sorted, so lookups
 * are binary searches. delete only marks a value slot with the DELETED sentinel and sets garbage.
 * gc later moves the live entries to the front, and the calls that count or index entries run it
 * first. A marked slot keeps its key, so searches still pass through it and put can reuse it.
 */
package unnamed;

public final class LongSparseArray implements Cloneable {
    /**
     * Compared by identity, so no caller value can be mistaken for it.
     */
    private static final Object DELETED = new Object();
    private boolean garbage = false;
    private long[] keys;
    private Object[] values;
    private int size;

    public LongSparseArray() {
        // idealArraySize turns 10 into 14 slots.
        this(10);
    }

    private LongSparseArray(int initialCapacity) {
        initialCapacity = ArrayUtils.idealArraySize(initialCapacity);
        this.keys = new long[initialCapacity];
        this.values = new Object[initialCapacity];
        this.size = 0;
    }

    private long keyAt(int index) {
        // Compacting first makes index count live entries only.
        if (this.garbage) {
            this.gc();
        }
        return this.keys[index];
    }

    private LongSparseArray cloneImpl() {
        LongSparseArray clone = null;
        try {
            clone = (LongSparseArray) super.clone();
            // The arrays are copied, but the stored values are shared with the clone.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException e) {
            /* ignore */
        }
        return clone;
    }

    /**
     * Сжимает массивы, убирая элементы, помеченные как удаленные
     */
    private void gc() {
        // Example: keys [1, 2, 3] with values [a, DELETED, b] become keys [1, 3] and values [a,
        // b], and size drops from 3 to 2.
        final int n = this.size;
        final long[] keys = this.keys;
        final Object[] values = this.values;

        int indexValue = 0;
        for (int i = 0; i < n; ++i) {
            final Object val = values[i];
            if (val != DELETED) {
                if (i != indexValue) {
                    keys[indexValue] = keys[i];
                    values[indexValue] = val;
                    values[i] = null;
                }
                ++indexValue;
            }
        }
        this.garbage = false;
        this.size = indexValue;
    }

    public final int size() {
        if (this.garbage) {
            this.gc();
        }
        return this.size;
    }

    public final Object get(long key) {
        // Searches without compacting; a marked slot still holds its key, so a hit there returns
        // null.
        final int i = ArrayUtils.binarySearchLongs(this.keys, this.size, key);
        if (i >= 0) {
            if (this.values[i] != DELETED) {
                return this.values[i];
            }
        }
        return null;
    }

    /**
     * Takes an array position, not a key, and counts marked slots because it does not compact
     * first; deleting a marked slot again changes nothing.
     */
    public final void delete(int index) {
        if (this.values[index] != DELETED) {
            this.values[index] = DELETED;
            this.garbage = true;
        }
    }

    public final void put(long key, Object value) {
        int i = ArrayUtils.binarySearchLongs(this.keys, this.size, key);
        // An existing key is overwritten even if its slot was marked deleted, which brings the
        // entry back.
        if (i >= 0) {
            this.values[i] = value;
        }
        else {
            i = ~i;
            // The slot at the insertion point holds a larger key and the slot before it a smaller
            // one, so writing the new key into a marked slot here keeps the order without
            // shifting.
            if (i < this.size && this.values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }
            // Compacting may make room and avoid growing, but it moves entries, so the insertion
            // point is searched again.
            if (this.garbage && this.size >= this.keys.length) {
                this.gc();
                i = ~ArrayUtils.binarySearchLongs(this.keys, this.size, key);
            }
            if (this.size >= this.keys.length) {
                // Example: a full array of 14 grows to idealArraySize(15) = 30 slots.
                final int idealSize = ArrayUtils.idealArraySize((this.size + 1));
                final long[] retkeys = new long[idealSize];
                final Object[] retvals = new Object[idealSize];
                System.arraycopy(this.keys, 0, retkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, retvals, 0, this.values.length);
                this.keys = retkeys;
                this.values = retvals;
            }
            // Example: keys [3, 7, 9] and key 5 give i = 1; 7 and 9 move one place right, then 5
            // is written at index 1, giving [3, 5, 7, 9].
            if ((this.size - i) != 0) {
                final long[] keys = this.keys;
                final int srcStartIndex = i + 1;
                final int arrayLength = this.size - i;
                System.arraycopy(keys, i, keys, srcStartIndex, arrayLength);
                final Object[] values = this.values;
                System.arraycopy(values, i, values, srcStartIndex, this.size - i);
            }
            this.keys[i] = key;
            this.values[i] = value;
            this.size++;
        }
    }

    public final Object valueAt(final int index) {
        if (this.garbage) {
            this.gc();
        }
        return this.values[index];
    }

    public final void clear() {
        // Only the values are nulled so they can be collected; old keys remain but lie beyond
        // size.
        final int n = this.size;
        final Object[] values = this.values;

        for (int i = 0; i < n; ++i) {
            values[i] = null;
        }

        this.size = 0;
        this.garbage = false;
    }

    @Override
    public final Object clone() {
        return cloneImpl();
    }

    @Override
    public final String toString() {
        // size() compacts first, so the loop below sees only live entries; the builder reserves 28
        // characters per entry.
        if (this.size() <= 0) {
            return "{}";
        }

        final StringBuilder result = new StringBuilder(this.size * 28);
        result.append('{');
        for (int i = 0; i < this.size; ++i) {
            if (i > 0) {
                result.append(", ");
            }

            final long key = this.keyAt(i);
            result.append(key);
            result.append('=');
            final Object value = this.valueAt(i);
            // A map stored inside itself prints as a marker instead of recursing.
            if (value != this) {
                result.append(value);
            } else {
                result.append("(this Map)");
            }
        }
        result.append('}');
        return result.toString();
    }
}
