// Stand-in for androidx.collection.SimpleArrayMap under the name the code uses: keys and values in insertion order, reachable by index.
package collection;

import java.util.ArrayList;

public final class IndexedMap<K, V> {
    public final ArrayList<K> keys;
    public final ArrayList<V> values;
    public int size;

    public IndexedMap() {
        this(0);
    }

    public IndexedMap(int capacity) {
        this.keys = new ArrayList<>(capacity);
        this.values = new ArrayList<>(capacity);
    }

    /** Stores value under key, replacing an earlier value; returns the earlier value or null. */
    public V put(K key, V value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        size = keys.size();
        return null;
    }

    public K keyAt(int index) {
        return keys.get(index);
    }

    public V valueAt(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keys.get(i)).append('=').append(values.get(i));
        }
        return sb.append('}').toString();
    }
}
