/*
 * Presents an index-based map, reached only through abstract hooks for row access by index and
 * column (0 key, 1 value), lookup, removal and size, as the standard java.util key set, values
 * collection and entry set. The views and iterators hold no data of their own and read or change
 * the map only through those hooks, so size and contents always reflect the map at the moment of
 * each call. Each view is created lazily and cached in a field, so repeated accessor calls return
 * the same object. Iterators capture the size when created and adjust their bounds only for
 * removals made through themselves. The entry-set iterator returns itself as the entry, so an
 * entry stays valid only until the next advance or removal.
 */
package belrino.videostatus2018.oldhindisong;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Exposes the keys, values and entries of an index-based map as collection views.
 */
abstract class MapCollections<K, V> {
    /**
     * Cached view instances, each null until its accessor (entrySet, keySet or values) first runs;
     * after that the same object is returned on every call.
     */
    @Nullable MapCollections<K, V>.EntrySetView entrySetView;
    @Nullable MapCollections<K, V>.KeySetView keySetView;
    @Nullable MapCollections<K, V>.ValuesView valuesView;

    /**
     * Returns the key (column 0) or the value (column 1) at the given index.
     */
    protected abstract Object getEntry(int index, int column);

    /**
     * Returns the index of the given key in the map.
     */
    protected abstract int indexOfKey(Object key);

    /**
     * Returns the index of the given value in the map.
     */
    protected abstract int indexOfValue(Object value);

    /**
     * Add a new value to the map.
     */
    protected abstract void put(K key, V value);

    /**
     * Remove the entry at the given index.
     */
    protected abstract void removeAt(int index);

    /**
     * Set the value at a given index in the map.
     */
    protected abstract V setValueAt(int index, V value);

    /**
     * Return the size of the map.
     */
    protected abstract int getSize();

    /**
     * Remove all values from the map.
     */
    protected abstract void clearMap();

    /**
     * Return the underlying map.
     */
    protected abstract Map<K, V> getMap();

    /**
     * Create an array using the data in this container.
     *
     * @param offset The column to copy: 0 for keys, 1 for values.
     * @return A new array containing the data.
     */
    public Object[] toObjectArray(int offset) {
        // Reads the given column of every row in index order, so the array matches the iteration
        // order of the matching view; an empty map yields a zero-length array.
        final int N = getSize();
        final Object[] result = new Object[N];
        for (int i = 0; i < N; i++) {
            result[i] = getEntry(i, offset);
        }
        return result;
    }

    /**
     * Fills an array using the data in this container. If the given array is too large,
     * a null element will be placed after the last value.
     *
     * @param array The array
     * @param offset The column to copy: 0 for keys, 1 for values.
     * @param <T> Return type
     * @return The given array, now filled with data.
     */
    public <T> T[] toTypedArray(T[] array, int offset) {
        final int N = getSize();
        // Reuses the caller's array when it is large enough, otherwise allocates one of the same
        // component type with exactly N slots, as Collection.toArray(T[]) requires; passing a
        // String[0] for a 3-entry map returns a new String[3].
        @SuppressWarnings("unchecked")
        final T[] result = array.length < N
                ? (T[]) Array.newInstance(array.getClass().getComponentType(), N)
                : array;

        for (int i = 0; i < N; i++) {
            //noinspection unchecked
            result[i] = (T) getEntry(i, offset);
        }
        // A single null marks the end when the caller's array is longer than the data: with N = 3
        // and a length-5 array, index 3 becomes null and index 4 keeps whatever it held.
        if (result.length > N) {
            result[N] = null;
        }
        return result;
    }

    /**
     * Compares a set with another object by size and contents.
     */
    public static <T> boolean equalsSet(Set<T> set, Object obj) {
        // Identity matches at once; otherwise two sets are equal when their sizes match and this
        // set contains every element of the other, mirroring Set.equals.
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set<?> other = (Set<?>) obj;
            // containsAll may throw for elements this set cannot look up, such as null or a type
            // the map rejects; that mismatch is reported as not equal instead of propagating.
            try {
                return set.size() == other.size() && set.containsAll(other);
            } catch (NullPointerException ignored) {
                return false;
            } catch (ClassCastException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * A ColumnIterator iterates over the data in a single column in the map.
     */
    final class ColumnIterator<T> implements Iterator<T> {
        /**
         * Column read by this iterator, 0 for keys or 1 for values, passed straight to getEntry.
         */
        final int mode;
        int cursor;
        /**
         * Exclusive upper bound, taken from getSize at construction and lowered by one on each
         * remove through this iterator.
         */
        int end;
        /**
         * True only between a next and the following remove, so remove cannot run twice for one
         * element or before the first next.
         */
        boolean canRemove = false;

        ColumnIterator(int mode) {
            this.mode = mode;
            this.end = MapCollections.this.getSize();
        }

        public boolean hasNext() {
            return this.cursor < this.end;
        }

        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            final Object res = MapCollections.this.getEntry(this.cursor, this.mode);
            this.cursor++;
            this.canRemove = true;
            //noinspection unchecked
            return (T) res;
        }

        public void remove() {
            if (!this.canRemove) {
                throw new IllegalStateException();
            }
            // After removeAt the later rows shift down one index, so stepping the cursor back
            // makes next return the row that moved into the freed slot; with rows a, b, c and b
            // just returned, cursor 2 becomes 1, b is removed, and next returns c from index 1.
            this.cursor--;
            this.end--;
            this.canRemove = false;
            MapCollections.this.removeAt(this.cursor);
        }
    }

    /**
     * An EntryIterator iterates over each row in the map, and represents each
     * row as a Map Entry.
     */
    final class EntryIterator implements Iterator, Entry<K, V> {
        /**
         * Row currently exposed as the entry; it starts at -1 so the first nextEntry lands on row
         * 0, which is why hasNext compares against the last valid index rather than the size.
         */
        int index = -1;
        /**
         * Last valid row index, getSize minus one at creation, so an empty map gives -1 and
         * hasNext is false at once; lowered by each remove.
         */
        int maxIndex;
        /**
         * Set by nextEntry and cleared by remove; every Entry accessor checks it, so the iterator
         * can serve as an entry only while it points at a live row.
         */
        boolean entryValid = false;

        EntryIterator() {
            this.maxIndex = MapCollections.this.getSize() - 1;
        }

        public boolean hasNext() {
            return this.index < this.maxIndex;
        }

        /**
         * Returns the iterator itself rather than a separate entry, so the object handed out
         * changes on each further next and callers must read key and value before advancing.
         */
        public Object next() {
            return nextEntry();
        }

        public void remove() {
            if (!this.entryValid) {
                throw new IllegalStateException();
            }
            // Removes first and then steps the index back, so the following nextEntry increments
            // onto the row that shifted into the removed slot, while maxIndex falls with the size.
            MapCollections.this.removeAt(this.index);
            this.index--;
            this.maxIndex--;
            this.entryValid = false;
        }

        public Entry<K, V> nextEntry() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // Advancing before returning keeps index naming the row the caller now sees.
            this.index++;
            this.entryValid = true;
            return this;
        }

        public K getKey() {
            if (!this.entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            @SuppressWarnings("unchecked")
            K k = (K) MapCollections.this.getEntry(this.index, 0);
            return k;
        }

        public V getValue() {
            if (!this.entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            @SuppressWarnings("unchecked")
            V v = (V) MapCollections.this.getEntry(this.index, 1);
            return v;
        }

        public V setValue(V object) {
            if (!this.entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            // Writes through to the map at the current row and returns whatever setValueAt reports
            // as the previous value.
            return MapCollections.this.setValueAt(this.index, object);
        }

        public final boolean equals(Object o) {
            if (!this.entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            if (!(o instanceof Entry)) {
                return false;
            }
            Entry<?, ?> e = (Entry<?, ?>) o;
            // Compares key and value of the live row with EqualityUtils.equal, following the
            // Map.Entry equality contract so equal pairs from any Entry implementation match.
            return EqualityUtils.equal(e.getKey(), MapCollections.this.getEntry(this.index, 0)) &&
                    EqualityUtils.equal(e.getValue(), MapCollections.this.getEntry(this.index, 1));
        }

        public final int hashCode() {
            if (!this.entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            Object key = MapCollections.this.getEntry(this.index, 0);
            Object value = MapCollections.this.getEntry(this.index, 1);
            // XOR of key and value hashes with null counted as 0, the Map.Entry hashCode formula,
            // so it agrees with other entries holding the same pair.
            return ((key == null) ? 0 : key.hashCode())
                    ^ ((value == null) ? 0 : value.hashCode());
        }

        /**
         * Goes through getKey and getValue, so it throws IllegalStateException when no entry is
         * current.
         */
        public final String toString() {
            return getKey() + "=" + getValue();
        }
    }

    /**
     * A Set on a column in the map.
     */
    final class KeySetView implements Set<K> {

        public boolean add(K o) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(@NonNull Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            MapCollections.this.clearMap();
        }

        /**
         * Membership is a single key lookup through indexOfKey, with no scan here.
         */
        public boolean contains(Object o) {
            return MapCollections.this.indexOfKey(o) >= 0;
        }

        public boolean containsAll(@NonNull Collection<?> collection) {
            // Bulk operations delegate to the static helpers on the map returned by getMap,
            // relying on that map's own containsKey, remove and key iterator.
            return MapCollections.containsAllKeys(MapCollections.this.getMap(), collection);
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        public Iterator<K> iterator() {
            return new ColumnIterator<>(0);
        }

        /**
         * Removes the whole row that holds the key, so its value leaves the map too; a negative
         * index from indexOfKey means absent and gives false.
         */
        public boolean remove(Object object) {
            final int index = MapCollections.this.indexOfKey(object);
            if (index >= 0) {
                MapCollections.this.removeAt(index);
                return true;
            }
            return false;
        }

        public boolean removeAll(@NonNull Collection<?> collection) {
            return MapCollections.removeAllKeys(MapCollections.this.getMap(), collection);
        }

        public boolean retainAll(@NonNull Collection<?> collection) {
            return MapCollections.retainAllKeys(MapCollections.this.getMap(), collection);
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        public Object[] toArray() {
            return MapCollections.this.toObjectArray(0);
        }

        public <T> T[] toArray(@NonNull T[] ts) {
            return MapCollections.this.toTypedArray(ts, 0);
        }

        public final boolean equals(Object o) {
            return MapCollections.equalsSet(this, o);
        }

        /**
         * Sums element hashes with null as 0, the Set.hashCode formula, so it equals the hash of
         * any other set holding the same keys; walking backwards changes only the order, not the
         * sum.
         */
        public final int hashCode() {
            int result = 0;
            for (int i = MapCollections.this.getSize() - 1; i >= 0; i--) {
                Object obj = MapCollections.this.getEntry(i, 0);
                result += (obj == null ? 0 : obj.hashCode());
            }
            return result;
        }
    }

    /**
     * A Set for row objects.
     */
    final class EntrySetView implements Set {
        /**
         * Unchecked cast: a non-Entry argument fails with ClassCastException before addEntry is
         * reached.
         */
        public boolean add(Object object) {
            final Entry<K, V> e = (Entry<K, V>) object;
            return addEntry(e);
        }

        public boolean addEntry(@NonNull Entry<K, V> e) {
            throw new UnsupportedOperationException();
        }

        /**
         * Inserts each pair through put, bypassing addEntry; the result compares sizes before and
         * after, so it is true only when at least one new key was added, and replacing the value
         * of an existing key gives false.
         */
        public boolean addAll(@NonNull Collection collection) {
            final int oldSize = MapCollections.this.getSize();
            for (Object aCollection : collection) {
                Entry<K, V> e = (Entry<K, V>) aCollection;
                MapCollections.this.put(e.getKey(), e.getValue());
            }
            return oldSize != MapCollections.this.getSize();
        }

        public void clear() {
            MapCollections.this.clearMap();
        }

        /**
         * An entry counts as contained when its key is present and the stored value equals its
         * value; a matching key with a different value gives false.
         */
        public boolean contains(Object object) {
            if (!(object instanceof Entry)) {
                return false;
            }
            Entry<?, ?> e = (Entry<?, ?>) object;
            final int index = MapCollections.this.indexOfKey(e.getKey());
            if (index < 0) {
                return false;
            }
            Object foundVal = MapCollections.this.getEntry(index, 1);
            Object val = e.getValue();
            return EqualityUtils.equal(foundVal, val);
        }

        public boolean containsAll(@NonNull Collection collection) {
            for (Object aCollection : collection) {
                if (!contains(aCollection)) {
                    return false;
                }
            }
            return true;
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        /**
         * Each call makes a fresh EntryIterator that reuses itself as the entry for every row.
         */
        public Iterator<Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        public boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(@NonNull Collection collection) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(@NonNull Collection collection) {
            throw new UnsupportedOperationException();
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public Object[] toArray(@NonNull Object[] objects) {
            throw new UnsupportedOperationException();
        }

        public final boolean equals(Object o) {
            return MapCollections.equalsSet(this, o);
        }

        /**
         * Sums key-hash XOR value-hash over all rows, the hash formula for a set of entries, so it
         * equals the hash of any set holding equal entries.
         */
        public final int hashCode() {
            int result = 0;
            for (int i = MapCollections.this.getSize() - 1; i >= 0; i--) {
                Object key = MapCollections.this.getEntry(i, 0);
                Object value = MapCollections.this.getEntry(i, 1);
                result += ((key == null) ? 0 : key.hashCode()) ^
                        ((value == null) ? 0 : value.hashCode());
            }
            return result;
        }
    }

    /**
     * Returns a set of the keys contained in this map.
     */
    public Set<K> keySet() {
        // Created on first use and cached; since the view keeps no data of its own, one instance
        // serves every call.
        if (this.keySetView == null) {
            this.keySetView = new KeySetView();
        }
        return this.keySetView;
    }

    /**
     * Returns a collection of the values contained in this map.
     */
    public Collection<V> values() {
        if (this.valuesView == null) {
            this.valuesView = new ValuesView();
        }
        return this.valuesView;
    }

    /**
     * A Collection on the value column in the map.
     */
    final class ValuesView implements Collection<V> {

        @Override
        public boolean add(V o) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(@NonNull Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            MapCollections.this.clearMap();
        }

        @Override
        public boolean contains(Object o) {
            // Values may repeat, so any non-negative index from indexOfValue is enough.
            return MapCollections.this.indexOfValue(o) >= 0;
        }

        @Override
        public boolean containsAll(@NonNull Collection<?> collection) {
            for (Object aCollection : collection) {
                if (!contains(aCollection)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        @Override
        public Iterator<V> iterator() {
            return new ColumnIterator<>(1);
        }

        @Override
        public boolean remove(Object o) {
            // Removes only the one row indexOfValue reports, even when several rows hold equal
            // values.
            final int index = MapCollections.this.indexOfValue(o);
            if (index >= 0) {
                MapCollections.this.removeAt(index);
                return true;
            }
            return false;
        }

        @Override
        public boolean removeAll(@NonNull Collection<?> collection) {
            boolean result = false;
            // N is a local copy of the size, so after each removeAt both i and N step back: the
            // row that shifted into slot i is examined next and the loop stops at the new end; for
            // values x, y, x with x in the collection, row 0 goes (N 2), y is kept, the x now at
            // index 1 goes (N 1), and the loop ends.
            for (int i = 0, N = MapCollections.this.getSize(); i < N; i++) {
                if (collection.contains(MapCollections.this.getEntry(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    N--;
                    result = true;
                }
            }
            return result;
        }

        @Override
        public boolean retainAll(@NonNull Collection<?> collection) {
            boolean result = false;
            for (int i = 0, N = MapCollections.this.getSize(); i < N; i++) {
                if (!collection.contains(MapCollections.this.getEntry(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    N--;
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int size() {
            return MapCollections.this.getSize();
        }

        @Override
        public Object[] toArray() {
            return MapCollections.this.toObjectArray(1);
        }

        @Override
        public <T> T[] toArray(@NonNull T[] ts) {
            return MapCollections.this.toTypedArray(ts, 1);
        }
    }

    /**
     * Return a Set for iteration over the contents of the map.
     */
    public Set<Entry<K, V>> entrySet() {
        // Lazily created and cached like the other views.
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySetView();
        }
        return this.entrySetView;
    }

    /**
     * Determine if the given collection is a subset of the keys of the map.
     */
    public static <K, V> boolean containsAllKeys(@NonNull Map<K, V> map, @NonNull Collection<?> collection) {
        // Stops at the first element the map lacks; an empty collection gives true.
        for (Object aCollection : collection) {
            if (!map.containsKey(aCollection)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Remove a set of keys from the map.
     */
    public static <K, V> boolean removeAllKeys(@NonNull Map<K, V> map, @NonNull Collection<?> collection) {
        // Success is judged by the change in size, so keys absent from the map, or repeated in the
        // collection, do not count.
        final int oldSize = map.size();
        //noinspection SuspiciousMethodCalls
        for (Object aCollection : collection) {
            map.remove(aCollection);
        }
        return oldSize != map.size();
    }

    /**
     * Remove all keys from the map that are not in the given collection.
     */
    public static <K, V> boolean retainAllKeys(@NonNull Map<K, V> map, @NonNull Collection<?> collection) {
        final int oldSize = map.size();
        // Removing through the same iterator that is walking the key set keeps the iteration valid
        // while elements are dropped; the size comparison then reports whether any key was
        // removed.
        for (Iterator<K> it = map.keySet().iterator(); it.hasNext(); ) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        return oldSize != map.size();
    }
}
