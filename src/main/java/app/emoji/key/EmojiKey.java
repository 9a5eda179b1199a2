/*
 * Immutable composite key over a RoleHolder, a Session and a tag string, compared field by field
 * with Values.equal and hashed once in the constructor.
 */
package app.emoji.key;

import java.util.Arrays;

import androidx.emoji2.text.RoleHolder;
import app.session.Session;
import app.settings.Values;

public final class EmojiKey {

	public final RoleHolder compat;

	public final Session config;

	public final String tag;

	public final int hash;

	public EmojiKey(RoleHolder compat, Session config, String tag) {
		this.compat = compat;
		this.config = config;
		this.tag = tag;
		// All fields are final, so the cached hash cannot drift from what equals compares.
		this.hash = Arrays.hashCode(new Object[] {compat, config, tag});
	}

	@Override
	public final boolean equals(Object any) {
		if (any == null) {
			return false;
		}
		if (any == this) {
			return true;
		}
		if (!(any instanceof EmojiKey)) {
			return false;
		}
		final EmojiKey that = (EmojiKey) any;
		return Values.equal(this.compat, that.compat) &&
				Values.equal(this.config, that.config) &&
				Values.equal(this.tag, that.tag);
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}
}
