/*
 * MemoCache that starts with a copy of the shared default cache's entries and whose create yields
 * null.
 */
package app.memo;

import common.Preconditions;

public final class ExtrasMemoCache<K, V> extends MemoCache<K, V> {

	public ExtrasMemoCache() {
		super(0);
		final MemoCache<K, V> initialExtras = DefaultMemoCache.instance;
		Preconditions.checkNotNull(initialExtras, "initialExtras");
		this.entries.putAll(initialExtras.entries);
	}

	@Override
	public V create(K key) {
		return null;
	}
}
