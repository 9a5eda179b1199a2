package time;

/**
 * The current time in milliseconds since the epoch.
 */
public final class WallClock {
    public long getTime() {
        return System.currentTimeMillis();
    }
}
