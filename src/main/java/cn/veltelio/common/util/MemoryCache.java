/*
 * Thin LruCache subclass; with no sizeOf override each entry counts as 1 toward maxSize.
 */
package cn.veltelio.common.util;

import android.util.LruCache;

/**
 * A cache of at most maxSize entries, dropping the least recently used.
 */
public class MemoryCache<K, V> extends LruCache<K, V> {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
