/*
 * Exercises LongSparseArray only through its public calls. Keys stay sorted whether they are added
 * by put or by append, lookups and size skip deleted keys, and copies are separate maps whose
 * value lookups compare by identity.
 */
package belrino.videostatus2018.oldhindisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** LongSparseArray's sorted keys, deleted slots and growth. */
public class LongSparseArrayTest {

    @Test
    public void keysStaySortedThroughPutsAppendsAndGrowth() {
        LongSparseArray<String> map = new LongSparseArray<>(0);
        long[] keys = {50, 10, 40, 20, 30};
        for (long key : keys) {
            map.put(key, "v" + key);
        }
        map.append(60, "v60");
        // Appending a key below the last one must still land in order, here at index 0.
        map.append(5, "v5");
        for (long key = 100; key < 130; key++) {
            map.append(key, "v" + key);
        }
        // 5 puts, 2 appends and 30 keys from the loop give 37.
        assertEquals(37, map.size());
        for (int i = 1; i < map.size(); i++) {
            assertTrue(map.keyAt(i - 1) < map.keyAt(i));
        }
        assertEquals("v40", map.get(40));
        assertEquals("none", map.get(45, "none"));
        // 35 is absent and belongs after 5, 10, 20 and 30, at index 4, hence ~4.
        assertEquals(~4, map.indexOfKey(35));
        map.put(40, "new");
        assertEquals("new", map.valueAt(map.indexOfKey(40)));
        assertEquals(37, map.size());
    }

    @Test
    public void deletedSlotsAreSkippedReusedAndCompacted() {
        LongSparseArray<String> map = new LongSparseArray<>();
        map.put(3, "a");
        map.put(5, "b");
        map.put(9, "c");
        map.delete(5);
        assertNull(map.get(5));
        assertFalse(map.containsKey(5));
        map.put(4, "d");
        assertEquals(3, map.size());
        // With 5 deleted, putting 4 leaves keys 3, 4 and 9, so 4 is at index 1.
        assertEquals(4, map.keyAt(1));

        map.delete(4);
        assertEquals(2, map.size());
        // Deleting 4 moves 9 to index 1; deleted keys are neither counted nor indexed.
        assertEquals(9, map.keyAt(1));
        assertFalse(map.remove(9, "other"));
        assertTrue(map.remove(9, "c"));
        assertEquals(1, map.size());
    }

    @Test
    public void copiesAreIndependentAndValuesMatchByIdentity() {
        LongSparseArray<String> map = new LongSparseArray<>();
        // new String gives a value equal to "x" but a distinct object.
        String value = new String("x");
        map.put(1, value);
        LongSparseArray<String> copy = map.copy();
        copy.put(2, "y");
        map.delete(1);
        assertEquals(0, map.size());
        assertEquals(2, copy.size());
        assertTrue(copy.containsValue(value));
        // An equal but distinct string is not found, so containsValue compares by identity.
        assertFalse(copy.containsValue(new String("x")));
        assertNull(copy.putIfAbsent(3, "z"));
        assertEquals("z", copy.putIfAbsent(3, "w"));
        assertTrue(copy.replace(3, "z", "q"));
        assertEquals("q", copy.replace(3, "r"));
        copy.clear();
        assertTrue(copy.isEmpty());
    }
}
