/*
 * Map implementation backed by a list of key/value pairs, so it can be serialized when its keys
 * and values can be. Every lookup, put and remove scans the list in order, which costs linear time
 * per call. Keys are compared with ImageUtils.objectsEqual. Each put first reuses a pair whose key
 * matches, so a key appears only once in the list. The views returned by keySet, entrySet and
 * values are new collections built on each call, and changing them never changes the map.
 */
package com.elvelin.framework.evaluate;

import androidx.annotation.NonNull;

import app.util.ImageUtils;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义的可序列化的Map。
 *
 * @param <KEY>   指定 key 的类型。
 * @param <VALUE> 指定 value 的类型。
 */
public class SerializableMap<KEY, VALUE> implements Map<KEY, VALUE>, Serializable {
    /**
     * Insertion order of the pairs is kept here, and values() reflects that order.
     */
    private List<KeyValue<KEY, VALUE>> map = new ArrayList<>();

    public static class KeyValue<KEY, VALUE> implements Serializable {
        public KEY key;
        public VALUE value;
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        for (KeyValue<KEY, VALUE> pair : map) {
            if (ImageUtils.objectsEqual(pair.key, key))
                return true;
        }
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        for (KeyValue<KEY, VALUE> pair : map) {
            if (ImageUtils.objectsEqual(pair.value, value))
                return true;
        }
        return false;
    }

    @NonNull
    @Override
    public Set<Entry<KEY, VALUE>> entrySet() {
        // Each pair is copied into a new SimpleEntry in a HashSet, so iteration order is not the
        // insertion order, and setValue on an entry changes only the copy.
        Set<Entry<KEY, VALUE>> set = new HashSet<>();
        for (KeyValue<KEY, VALUE> pair : this.map) {
            Entry<KEY, VALUE> e = new AbstractMap.SimpleEntry<>(pair.key, pair.value);
            set.add(e);
        }
        return set;
    }

    @Override
    public VALUE get(Object key) {
        for (KeyValue<KEY, VALUE> kvp : this.map) {
            if (ImageUtils.objectsEqual(kvp.key, key))
                return kvp.value;
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return this.size() == 0;
    }

    @NonNull
    @Override
    public Set<KEY> keySet() {
        // The set is a snapshot, so removing from it does not remove anything from the map.
        Set<KEY> set = new HashSet<>();
        for (KeyValue<KEY, VALUE> pair : this.map) {
            set.add(pair.key);
        }
        return set;
    }

    @Override
    public VALUE put(KEY key, VALUE value) {
        // For example, put("a", 1) on an empty map appends a new pair and returns null; a later
        // put("a", 2) finds that pair, replaces its value and returns 1.
        KeyValue<KEY, VALUE> kvp = null;
        for (KeyValue<KEY, VALUE> pair : this.map) {
            if (ImageUtils.objectsEqual(pair.key, key)) {
                kvp = pair;
                break;
            }
        }
        if (kvp == null) {
            kvp = new KeyValue<>();
            kvp.key = key;
            this.map.add(kvp);
        }
        VALUE previous = kvp.value;
        kvp.value = value;
        // Like Map.put, this returns the previous value, or null if the key was not present.
        return previous;
    }

    @Override
    public void putAll(@NonNull Map<? extends KEY, ? extends VALUE> map) {
        // Entries go through put one at a time, so keys that already exist are overwritten and not
        // duplicated.
        for (Entry<? extends KEY, ? extends VALUE> entry : map.entrySet())
            this.put(entry.getKey(), entry.getValue());
    }

    @Override
    public VALUE remove(Object key) {
        // Only the first matching pair is removed, which is enough because put never creates a
        // second pair for the same key.
        KeyValue<KEY, VALUE> kvp = null;
        for (KeyValue<KEY, VALUE> pair : this.map) {
            if (ImageUtils.objectsEqual(pair.key, key)) {
                kvp = pair;
                break;
            }
        }

        if (kvp != null) {
            this.map.remove(kvp);
            return kvp.value;
        } else {
            return null;
        }
    }

    @Override
    public int size() {
        return this.map.size();
    }

    @NonNull
    @Override
    public Collection<VALUE> values() {
        // A new list is built in insertion order; values that are equal stay as separate elements.
        List<VALUE> list = new ArrayList<>();
        for (KeyValue<KEY, VALUE> pair : this.map)
            list.add(pair.value);
        return list;
    }
}
