package com.pellavio.image;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds at most maxSize (as sizeOf counts it), dropping the least recently used
 * entries first; entryRemoved hears of each entry dropped or replaced.
 */
public class LruCache<K, V> {

	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(0, 0.75f, true);
	private final int maxSize;
	private int size;

	public LruCache(int maxSize) {
		this.maxSize = maxSize;
	}

	public synchronized V get(K key) {
		return map.get(key);
	}

	public V put(K key, V value) {
		V previous;
		synchronized (this) {
			previous = map.put(key, value);
			size += sizeOf(key, value);
			if (previous != null) {
				size -= sizeOf(key, previous);
			}
		}
		if (previous != null) {
			entryRemoved(key, previous);
		}
		trimToSize(maxSize);
		return previous;
	}

	public void evictAll() {
		trimToSize(-1);
	}

	private void trimToSize(int max) {
		while (true) {
			K key;
			V value;
			synchronized (this) {
				if (size <= max || map.isEmpty()) {
					break;
				}
				Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
				Map.Entry<K, V> eldest = it.next();
				key = eldest.getKey();
				value = eldest.getValue();
				it.remove();
				size -= sizeOf(key, value);
			}
			entryRemoved(key, value);
		}
	}

	protected void entryRemoved(K key, V oldValue) {
	}

	protected int sizeOf(K key, V value) {
		return 1;
	}
}
