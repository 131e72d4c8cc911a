/*
 * Helpers for sparse-array storage: shared empty arrays, a capacity rounding rule, and binary
 * searches over the first size elements of a sorted array.
 */
package unnamed;

final class ArrayUtils {
    final static int[] EMPTY_INTS = new int[0];
    final static long[] EMPTY_LONGS = new long[0];
    final static Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Example: 10 elements need 80 bytes; the first value of the form 2^shift - 12 that fits is
     * 116 (shift 7), giving 116 / 8 = 14 slots.
     */
    public static int idealArraySize(int numElement) {
        // sized in bytes (8 per element), rounded up to a power of two minus 12
        int need = numElement << 3;
        for (int shift = 4; shift < 32; shift++) {
            final int ideal = (1 << shift) - 12;
            if (need <= ideal) {
                need = ideal;
                break;
            }
        }
        return need / 8;
    }

    /**
     * Only indices below size are searched, so the array may be longer than its live part, which
     * must be sorted ascending.
     */
    static int binarySearchInts(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid; // value found
            } else {
                hi = mid - 1;
            }
        }
        // Example: searching 5 in [3, 7, 9] ends with lo = 1 and returns ~1 = -2; callers apply ~
        // again to get the insertion point.
        return ~lo; // value not present
    }

    static int binarySearchLongs(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final long midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue <= value) {
                return mid; // value found
            } else {
                hi = mid - 1;
            }
        }
        return ~lo; // value not present
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equal(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

}
