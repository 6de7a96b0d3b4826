package com.priviren.xcloud.util;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap that stores and looks up keys in lower case.
 *
 * @param <K>
 * @param <V>
 */
public class CaseInsensitiveMap<K, V> extends HashMap<String, V> {

    private static final long serialVersionUID = 2326075042634592064L;

    @Override
    public V put(String key, V value) {
        return super.put(handleKey(key), value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends V> map) {
    }

    @Override
    public boolean containsKey(Object key) {
        // Every non-null key is converted to its string form before lower-casing, so get(12) finds an entry
        // put under "12", and "NAME" finds an entry put as "Name".
        key = key != null ? handleKey(String.valueOf(key)) : null;
        return super.containsKey(key);
    }

    @Override
    public V get(Object key) {
        key = key != null ? handleKey(String.valueOf(key)) : null;
        return super.get(key);
    }

    @Override
    public V remove(Object key) {
        key = key != null ? handleKey(String.valueOf(key)) : null;
        return super.remove(key);
    }

    private String handleKey(String key) {
        return key != null ? key.toLowerCase() : null;
    }
}
