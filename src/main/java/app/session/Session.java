package app.session;

/**
 * A session configuration, part of an EmojiKey.
 */
public interface Session {
}
