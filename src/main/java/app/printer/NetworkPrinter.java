/*
 * Prints over a raw TCP connection to a host and port. A write connects with a 4 s timeout, arms a
 * 15 s timer on the shared single-thread scheduler and streams the data in 16 KB pieces. It then
 * half-closes the output and closes the socket, cancelling the timer in every case. Failures from
 * both write and the connection test go through describeError, which turns the exception type into
 * a message for the user.
 */
package app.printer;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ui.host.NamedThreadFactory;

/**
 * A printer reached over a TCP connection.
 *
 * <p>Bytes are streamed straight to the printer's port.
 */
public final class NetworkPrinter implements Printer {

    @NonNull
    public static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(
                    new NamedThreadFactory(2)
            );

    @NonNull
    public final String host;
    public final int port;

    /**
     * Port comes before host in the parameter list.
     */
    public NetworkPrinter(int port, @NonNull String host) {
        this.host = host;
        this.port = port;
    }

    @Override
    public int getPaperWidth() {
        return 0;
    }

    @Override
    public void openCashDrawer(int connector) throws PrinterException {
        write(PrinterUtils.drawerPulse(connector));
    }

    @Override
    public String describe() {
        return "Network printer " + host + ":" + port;
    }

    @Override
    public boolean hasCashDrawer() {
        return true;
    }

    @NonNull
    public String describeError(@NonNull IOException e) {
        // Exception types are checked by class. Anything unmatched shows its own message, or
        // "connection closed" when the message is null.
        String address = host + ":" + port;
        if (e instanceof UnknownHostException) {
            return "Can't find the network printer \"" + host + "\". Check the address in Printer setup.";
        } else if (e instanceof ConnectException) {
            return "The printer at " + address + " refused the connection. Check that it is on and that the port is right (usually 9100).";
        } else if (e instanceof SocketTimeoutException) {
            return "The printer at " + address + " did not answer. Check that it is on and on the same Wi-Fi as this device.";
        } else if (e instanceof NoRouteToHostException) {
            return "This device cannot reach " + address + ". Check Wi-Fi and the printer's address.";
        } else {
            String message = e.getMessage();
            return "Could not print to " + address + ": " + (message == null ? "connection closed" : message);
        }
    }

    @Override
    public void write(byte[] data) throws PrinterException {
        Socket socket = new Socket();
        Future<?> deadline = null;
        try {
            // Connect waits at most 4000 ms; a timeout here surfaces as SocketTimeoutException and
            // gets the did-not-answer message.
            socket.connect(new InetSocketAddress(this.host, this.port), 4000);
            // Turns off Nagle's algorithm so small writes are sent at once.
            socket.setTcpNoDelay(true);
            // With linger on, close blocks for up to 5 seconds while unsent data is still being
            // delivered.
            socket.setSoLinger(true, 5);
            // The timer starts after connect and receives the socket; it is cancelled in finally,
            // so connect time does not count toward its 15 s.
            deadline = scheduler.schedule(new androidx.activity.SmallAction(6, socket), 15000, TimeUnit.MILLISECONDS);
            OutputStream outputStream = socket.getOutputStream();
            int offset = 0;
            while (offset < data.length) {
                // Pieces are 16384 bytes with no pause between them. For example, 40000 bytes go
                // out as 16384, 16384 and 7232.
                int len = Math.min(16384, data.length - offset);
                outputStream.write(data, offset, len);
                offset += len;
            }
            outputStream.flush();
            // Half-close: the job is complete, only the output side is shut down.
            socket.shutdownOutput();
        } catch (IOException e) {
            throw new PrinterException(describeError(e), e);
        } finally {
            if (deadline != null) {
                // cancel(false) stops a timer that has not fired yet and does not interrupt one
                // that is running.
                deadline.cancel(false);
            }
            try {
                socket.close();
            } catch (IOException e2) {
            }
        }
    }

    @Override
    public PrintResult testConnection() {
        try (Socket socket = new Socket()) {
            // Evaluates to 2500, so the test gives up sooner than the 4000 ms connect used for a
            // print job.
            int connectTimeoutMillis = Math.min(4000, 2500);
            // Only the connection is tried and no bytes are sent; try-with-resources closes the
            // socket on both paths.
            socket.connect(new InetSocketAddress(this.host, this.port), connectTimeoutMillis);
            return new PrintResult(true, (String) null);
        } catch (IOException e) {
            return new PrintResult(false, describeError(e));
        }
    }
}
