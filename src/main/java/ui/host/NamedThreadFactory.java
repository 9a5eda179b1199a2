package ui.host;

import java.util.concurrent.ThreadFactory;

/**
 * Makes daemon threads named by kind: 1 the Bluetooth connect timer, 2 the network printer
 * timer, 3 the print worker.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name = switch (kind) {
            case 1 -> "bluetooth-printer-timer";
            case 2 -> "network-printer-timer";
            default -> "print-worker";
        };
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
