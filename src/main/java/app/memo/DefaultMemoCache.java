/*
 * MemoCache whose create yields null; the shared instance uses kind 0, an insertion-ordered map.
 */
package app.memo;

public final class DefaultMemoCache<K, V> extends MemoCache<K, V> {
    public static final DefaultMemoCache instance = new DefaultMemoCache(0);

	public DefaultMemoCache(int kind) {
		super(kind);
	}

	@Override
	public V create(K key) {
		return null;
	}
}
