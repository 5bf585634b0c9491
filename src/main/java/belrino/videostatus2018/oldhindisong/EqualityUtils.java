package belrino.videostatus2018.oldhindisong;

/**
 * Array helpers shared by LongSparseArray and MapCollections.
 */
class EqualityUtils {
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private EqualityUtils() {
    }

    /**
     * Grows a request for need longs to a size whose byte count is a power of two less 12, so
     * arrays grow in steps rather than one slot at a time.
     */
    static int idealLongArraySize(int need) {
        int bytes = need * 8;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 8;
    }

    /**
     * Searches keys[0..size) in ascending order. Returns the index of key, or the bitwise
     * complement of the index where it would be inserted.
     */
    static int binarySearch(long[] keys, int size, long key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midVal = keys[mid];
            if (midVal < key) {
                lo = mid + 1;
            } else if (midVal > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }

    static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
