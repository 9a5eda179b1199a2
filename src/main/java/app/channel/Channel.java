package app.channel;

/**
 * One channel of a Transport.
 */
public interface Channel {
}
