/*
 * Maps primitive long keys to objects using two parallel arrays kept sorted by key, so a lookup is
 * a binary search over the first size slots. A removal only marks its slot with the DELETED
 * sentinel and sets needsGc. gc compacts the arrays lazily, before index-based reads and writes
 * such as size, keyAt, valueAt, setValueAt, indexOfKey and indexOfValue, and before put or append
 * grows the arrays. put reuses a deleted slot at the insertion point when it can; otherwise it
 * shifts the tail right, growing the arrays first if they are full. Positions of entries can
 * therefore change after any mutation.
 */
package belrino.videostatus2018.oldhindisong;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LongSparseArray<E>
        implements Cloneable {

    // Marks a removed slot until the arrays are compacted
    private static final Object DELETED = new Object();
    /**
     * Set while at least one slot below size may hold DELETED; gc and clear reset it.
     */
    private boolean needsGc = false;

    private long[] keys;
    private Object[] values;
    /**
     * Count of used slots, including slots still marked DELETED until gc runs; slots at or past it
     * are ignored.
     */
    private int size;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        // A zero capacity starts from the shared empty arrays; the first put or append then grows
        // them, because size >= keys.length holds at once.
        if (initialCapacity == 0) {
            keys = EqualityUtils.EMPTY_LONGS;
            values = EqualityUtils.EMPTY_OBJECTS;
        } else {
            initialCapacity = EqualityUtils.idealLongArraySize(initialCapacity);
            keys = new long[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @SuppressWarnings("unchecked")
    public LongSparseArray<E> copy() {
        try {
            LongSparseArray<E> clone = (LongSparseArray<E>)super.clone();
            // Both arrays are cloned so the copy and the original can be mutated independently,
            // while the stored values are shared between them.
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {

            // super.clone cannot throw here because the class implements Cloneable.
            throw new AssertionError(cnse); 
        }
    }

    @Nullable
    public E get(long key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public E get(long key, E valueIfKeyNotFound) {
        int i = EqualityUtils.binarySearch(keys, size, key);
        // A key that is still in the array but marked DELETED counts as missing.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    @Deprecated
    public void remove(long key) {
        delete(key);
    }

    public void delete(long key) {
        int i = EqualityUtils.binarySearch(keys, size, key);

        if (i >= 0) {
            // Deleting an absent key or an already deleted one leaves needsGc unchanged.
            if (values[i] != DELETED) {
                values[i] = DELETED;
                needsGc = true;
            }
        }
    }

    public boolean remove(long key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            // indexOfKey has already compacted, so valueAt does not move anything and index still
            // refers to the same entry.
            E mapValue = valueAt(index);
            // Matches by identity or by equals, so a null value removes only an entry whose value
            // is null.
            if (value == mapValue
                    || (value != null && value.equals(mapValue))) {
                removeAt(index);
                return true;
            }
        }
        return false;
    }

    public void removeAt(int index) {
        // Only marks the slot, so the indices of other entries stay the same until the next gc.
        if (values[index] != DELETED) {
            values[index] = DELETED;
            needsGc = true;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public E replace(long key, E value) {
        int index = indexOfKey(key);
        // Never inserts; a missing key returns null, which looks the same as an existing key whose
        // old value was null.
        if (index >= 0) {
            E oldValue = (E)values[index];
            values[index] = value;
            return oldValue;
        }
        return null;
    }

    public boolean replace(long key, E oldValue, E newValue) {
        int index = indexOfKey(key);
        if (index >= 0) {
            Object mapOldValue = values[index];
            if (mapOldValue == oldValue
                    || (oldValue != null && oldValue.equals(mapOldValue))) {
                values[index] = newValue;
                return true;
            }
        }
        return false;
    }

    /**
     * Slides every live entry left over the DELETED ones and keeps key order. Example: keys
     * [1,2,3] with 2 deleted become [1,3] with size 2, and the vacated value slot is nulled so it
     * no longer holds its object.
     */
    private void gc() {
        int n = size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        needsGc = false;
        size = o;
    }

    public void put(long key, E value) {
        int i = EqualityUtils.binarySearch(keys, size, key);

        // The key was found, possibly on a DELETED slot, so the value is overwritten in place,
        // which also revives that key.
        if (i >= 0) {
            values[i] = value;
        } else {
            // A negative search result is the bitwise complement of the insertion point, so ~i
            // gives the index where the key belongs.
            i = ~i;

            // If the slot at the insertion point is a deleted one, reusing it keeps the order with
            // no shift. Example: keys [10,20,30] with 20 deleted; put(15) searches to index 1 and
            // overwrites that slot, giving 10,15,30.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compaction is tried only when the arrays are full, and the key must be searched
            // again afterwards because gc moves entries.
            if (needsGc && size >= keys.length) {
                gc();

                i = ~EqualityUtils.binarySearch(keys, size, key);
            }

            // If the arrays are still full, they grow to the length idealLongArraySize returns for
            // size + 1, and both are copied over.
            if (size >= keys.length) {
                int n =
                        EqualityUtils.idealLongArraySize(size + 1);

                long[] nkeys = new long[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail one slot right to free index i; this is skipped when the key goes at
            // the end.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    public void putAll(@NonNull LongSparseArray<? extends E> other) {
        // other is read through size(), keyAt and valueAt, which compact it first, so its deleted
        // slots are never copied.
        for (int i = 0, size = other.size(); i < size; i++) {
            put(other.keyAt(i), other.valueAt(i));
        }
    }

    @Nullable
    public E putIfAbsent(long key, E value) {
        // A key mapped to null counts as absent and gets the new value; the return is the previous
        // value, or null.
        E mapValue = get(key);
        if (mapValue == null) {
            put(key, value);
        }
        return mapValue;
    }

    public int size() {
        // Compacting first makes size count only live entries.
        if (needsGc) {

            gc();
        }

        return size;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public long keyAt(int index) {
        if (needsGc) {

            gc();
        }

        return keys[index];
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (needsGc) {

            gc();
        }

        return (E) values[index];
    }

    public void setValueAt(int index, E value) {
        if (needsGc) {

            gc();
        }

        values[index] = value;
    }

    public int indexOfKey(long key) {
        if (needsGc) {

            gc();
        }

        return EqualityUtils.binarySearch(keys, size, key);
    }

    public int indexOfValue(E value) {
        if (needsGc) {

            gc();
        }

        // Compares by identity, not by equals as remove and replace do.
        for (int i = 0; i < size; i++)
            if (values[i] == value) {
                return i;
            }

        return -1;
    }

    public boolean containsKey(long key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(E value) {
        return indexOfValue(value) >= 0;
    }

    public void clear() {
        // Only the used slots are nulled; the arrays keep their capacity.
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        needsGc = false;
    }

    public void append(long key, E value) {
        // A key not greater than the last one would break the sort order, so it goes through put,
        // which also overwrites an equal key.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        // The new key was greater than every used slot, deleted ones included, so it is still the
        // largest after compaction and can go at the end.
        if (needsGc && size >= keys.length) {
            gc();
        }
        int pos = size;
        if (pos >= keys.length) {

            int n =
                    EqualityUtils.idealLongArraySize(pos + 1);

            long[] nkeys = new long[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }

        // The size() call above compacted the arrays, so size now counts live entries; 28
        // characters per entry only sets the buffer's starting capacity.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            long key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A map stored as its own value prints as "(this Map)" so that toString does not
            // recurse into itself.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
