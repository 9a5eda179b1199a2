/*
 * Memoizes create results per key in a map whose type the constructor kind selects, computing a
 * missing key while holding the map's lock.
 */
package app.memo;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class MemoCache<K, V> {

	public final HashMap<K, V> entries;

	// Kind 1 uses a plain HashMap; any other kind keeps insertion order.
	public MemoCache(int kind) {
		switch (kind) {
			case 1:
				this.entries = new HashMap<>();
				return;
			default:
				this.entries = new LinkedHashMap<>();
				return;
		}
	}

	public abstract V create(K key);

	public V getOrCompute(K key) {
		synchronized (this.entries) {
			// containsKey, not a null check on get, so null results are cached as well.
			if (!this.entries.containsKey(key)) {
				final V value = create(key);
				this.entries.put(key, value);
				return value;
			}
            return this.entries.get(key);
		}
	}
}
