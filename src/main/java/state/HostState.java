package state;

/**
 * State of a lifecycle host; started is true while the host is between start and stop.
 */
public final class HostState {
    public boolean started;
}
