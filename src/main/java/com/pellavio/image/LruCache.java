/*
 * Routes the support cache's four-argument removal callback into a simpler two-argument hook that
 * subclasses override, dropping the evicted flag and the new value.
 */
package com.pellavio.image;

/**
 * The support library's cache, holding at most maxSize (as sizeOf counts it) and dropping the
 * least recently used entries first; entryRemoved hears of each entry dropped or replaced.
 */
public class LruCache<K, V> extends android.support.v4.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
		entryRemoved(key, oldValue);
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	protected void entryRemoved(K key, V oldValue) {
	}
}
