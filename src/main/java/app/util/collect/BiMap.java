/*
 * Keeps two HashMaps in step so that a key finds its value and a value finds its key. put first
 * removes any pair already holding the key or the value, so each appears in at most one pair:
 * put(a, 1) followed by put(b, 1) leaves only b with 1.
 */
package app.util.collect;

import java.util.HashMap;

public class BiMap<TKey, TValue> {
    public HashMap<TKey, TValue> forward = new HashMap<>();
    public HashMap<TValue, TKey> reverse = new HashMap<>();

    public TValue getValue(TKey key) {
        return forward.get(key);
    }

    public TKey getKey(TValue value) {
        return reverse.get(value);
    }

    public void put(TKey key, TValue value) {
        removeKey(key);
        removeValue(value);
        forward.put(key, value);
        reverse.put(value, key);
    }

    public void removeKey(TKey key) {
        // get returns null both for an absent key and for a key mapped to null; in either case the
        // reverse map is left alone.
        if (getValue(key) != null) {
            reverse.remove(getValue(key));
        }
        forward.remove(key);
    }

    public void removeValue(TValue value) {
        if (getKey(value) != null) {
            forward.remove(getKey(value));
        }
        reverse.remove(value);
    }
}
