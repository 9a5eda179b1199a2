package runtime;

import transport.Priority;

/**
 * Where events are sent: the transport context with this id, its backend, priority and extras.
 */
public final class Destination {
    public final long id;
    public final String backendName;
    public final Priority priority;
    public final byte[] extras;

    public Destination(long id, String backendName, Priority priority, byte[] extras) {
        this.id = id;
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }
}
