/*
 * Static helpers shared by the printer classes. They rank Bluetooth candidates by device class and
 * name, convert two 16-bit numbers to and from their "xxxx:xxxx" text form, and turn Sunmi errors
 * and status codes into messages. They also build ESC/POS byte sequences for the test page and the
 * drawer pulse. connectFirstReachable runs the connect loop for BluetoothPrinter: it walks the
 * socket factories, times each connect attempt on a scheduler and keeps the last error to throw
 * when nothing connects.
 */
package app.printer;

import android.bluetooth.BluetoothSocket;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.compat.ActionRunnable;

import viewsupport.IntCallback;

import compat.webview.MultiTypeHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/// Test page, printer messages and the Bluetooth connection helper.
public abstract class PrinterUtils {
    /**
     * Lower-case fragments looked for in the lower-cased candidate name. The scan stops at the
     * first fragment found, so list order decides which one matches.
     */
    public static final String[] keywords = {
            "print", "pos", "", "", "", "",
            "", "", "", "sunmi", "bluetooth printer", "receipt",
            "thermal", "58", "80"
    };

    public static int scoreCandidate(PrinterCandidate candidate) {
        // Device class 1536 adds 10, and the first keyword found adds 5 and ends the scan, so
        // keywords never add more than 5. For example, class 1536 with the name "POS-58" gives 10
        // + 5 = 15 once "pos" matches.
        int score = candidate.deviceClass == 1536 ? 10 : 0;
        String name = candidate.name.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (name.contains(keyword)) {
                score += 5;
                return score;
            }
        }
        return score;
    }

    public static String toHexPair(int first, int second) {
        // Each value is masked to 16 bits and printed as four lower-case hex digits. For example,
        // (0x1234, 0xABCD) gives "1234:abcd", and -1 gives "ffff".
        return String.format(Locale.ROOT, "%04x:%04x", first & 0xffff, second & 0xffff);
    }

    public static String describeSunmiError(String message) {
        // Null or blank messages get the generic text. Matching is done on a lower-cased copy, but
        // the fallback text shows the message as given.
        if (message != null && !message.trim().isEmpty()) {
            String lowerCase = message.toLowerCase(Locale.ROOT);
            if (lowerCase.contains("does not support")) {
                return "This Sunmi model does not support that action.";
            }
            if (lowerCase.contains("only system calls")) {
                return "The Sunmi print service refused this app. Update the device's print service.";
            }
            return "The Sunmi printer reported: ".concat(message);
        }
        return "The Sunmi printer reported an error.";
    }

    public static int[] parseHexPair(String str) {
        // Accepts exactly four hex digits, a colon and four more, in either case. For example,
        // "1234:ABCD" gives {4660, 43981}, while "123:4567" or null gives null.
        if (str != null && str.matches("[0-9a-fA-F]{4}:[0-9a-fA-F]{4}")) {
            return new int[]{
                    Integer.parseInt(str.substring(0, 4), 16),
                    Integer.parseInt(str.substring(5), 16)
            };
        }
        return null;
    }

    public static String errorCodeMessage(int errorCode) {
        // Codes not listed return null, so callers need their own fallback text.
        return switch (errorCode) {
            case 2 -> "The printer is still starting up. Wait a few seconds and try again.";
            case 3 -> "The Sunmi printer is not responding. Restart the device if this keeps happening.";
            case 4 -> "The printer is out of paper. Load a new roll and try again.";
            case 5 -> "The printer head is too hot. Let it cool for a minute, then try again.";
            case 6 -> "The printer cover is open. Close it and try again.";
            case 7 -> "The paper cutter is jammed. Open the cover, clear the paper and try again.";
            case 505 -> "No built-in printer was found on this device.";
            case 507 -> "The printer firmware update failed. Restart the device and try again.";
            default -> null;
        };
    }

    /**
     * @return the test page as ESC/POS bytes
     */
    public static byte[] buildTestPage(int widthMm, @Nullable String name, String transportName, boolean cut) {
        // 58 mm gives 32 columns; every other width, 80 included, gives 48.
        int columns = widthMm == 58 ? 32 : 48;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // ESC @ resets the printer, ESC a 1 centres the text and ESC E 1 turns bold on for the
        // first line.
        writeBytes(bytes, 27, 64);
        writeBytes(bytes, 27, 97, 1);
        writeBytes(bytes, 27, 69, 1);
        writeLine(bytes, "");
        writeBytes(bytes, 27, 69, 0);
        writeLine(bytes, "Printer test");
        // ESC a 0 returns to left alignment for the rest of the page.
        writeBytes(bytes, 27, 97, 0);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < columns; i++) {
            stringBuilder.append('-');
        }
        writeLine(bytes, stringBuilder.toString());
        if (name == null) {
            name = "";
        } else {
            name = name.replaceAll("", "?");
        }
        writeLine(bytes, name);
        writeLine(bytes, "Via: " + transportName);
        writeLine(bytes, "Paper: " + widthMm + "" + columns + " columns");
        StringBuilder stringBuilder2 = new StringBuilder();
        for (int i = 0; i < columns; i++) {
            stringBuilder2.append('-');
        }
        writeLine(bytes, stringBuilder2.toString());
        StringBuilder stringBuilder3 = new StringBuilder();
        for (int i = 1; i <= columns; i++) {
            // Every tenth position shows its tens digit and the rest show a dot; '0' is 48. With
            // 32 columns the ruler is nine dots, '1', nine dots, '2', nine dots, '3', then two
            // dots.
            stringBuilder3.append(i % 10 == 0 ? (char) ((i / 10 % 10) + 48) : '.');
        }
        writeLine(bytes, stringBuilder3.toString());
        writeLine(bytes, "If this line is cut off on the right,");
        writeLine(bytes, "change the paper width in Printer setup.");
        // ESC d 4 feeds four lines, then GS V 66 0 cuts when cut is set.
        writeBytes(bytes, 27, 100, 4);
        if (cut) {
            writeBytes(bytes, 29, 86, 66, 0);
        }
        return bytes.toByteArray();
    }

    /** @return the ESC/POS pulse (ESC p) that opens the cash drawer on connector 0 or 1 */
    public static byte[] drawerPulse(int connector) {
        // ESC p followed by the connector byte and two timing bytes. The connector is cast to a
        // byte as given, so callers keep it to 0 or 1.
        return new byte[]{27, 112, (byte) connector, 25, (byte) 250};
    }

    public static void writeBytes(@NonNull ByteArrayOutputStream bytes, int... values) {
        for (int value : values) {
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 250 is stored as byte
            // -6.
            bytes.write(value);
        }
    }

    public static void writeLine(@NonNull ByteArrayOutputStream byteArrayOutputStream, String data) {
        // Characters outside US-ASCII are encoded as '?', and each line ends with a single LF
        // (10).
        byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
        byteArrayOutputStream.write(bytes, 0, bytes.length);
        byteArrayOutputStream.write(10);
    }

    /**
     * Opens a socket with the first of {@code factories} that connects, going through the list
     * at most twice within 25 seconds. Each connect attempt gets a timer of at most 8 seconds on
     * {@code executorService}.
     *
     * @return the holder of the connected socket, never null
     * @throws InterruptedIOException when the thread is interrupted
     * @throws IOException            when no factory connected in time
     */
    @NonNull
    public static MultiTypeHolder connectFirstReachable(ArrayList factories, IntCallback connectToSocket, IntCallback forcefullyCloseSocket, ScheduledExecutorService executorService) throws IOException {
        // One wall-clock deadline covers both rounds and every factory, so later attempts get
        // shorter timers.
        long deadline = System.currentTimeMillis() + 25000;
        IOException lastError = null;
        for (int round = 0; round < 2; round++) {
            if (round > 0) {
                // The second round starts after a 400 ms pause, and not at all if that pause would
                // reach the deadline.
                if (System.currentTimeMillis() + 400 >= deadline) {
                    break;
                }
                try {
                    Thread.sleep(400L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("Printing was interrupted.");
                }
            }
            int size = factories.size();
            int index = 0;
            while (index < size) {
                Object foundFactory = factories.get(index);
                // The index moves on before the rest of the body, so the continue after a failed
                // openSocket still advances to the next factory.
                index++;
                RfcommSocketFactory currentFactory = (RfcommSocketFactory) foundFactory;
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("Printing was interrupted.");
                }
                // For example, three factories that each time out at 8 s use 24 s in round one.
                // The 400 ms pause still fits, the next attempt gets a timer of about 600 ms, and
                // then the deadline ends the loop.
                long remainingTime = deadline - System.currentTimeMillis();
                if (remainingTime <= 0) {
                    if (lastError == null) {
                        throw new IOException("The printer did not answer in time.");
                    }
                    throw lastError;
                }
                MultiTypeHolder socket;
                try {
                    socket = currentFactory.openSocket();
                } catch (IOException e2) {
                    // A socket that could not be created is skipped, with no timer and no close.
                    lastError = e2;
                    continue;
                }
                BluetoothSocket bluetoothSocket = (BluetoothSocket) socket.target;
                AtomicBoolean timedOut = new AtomicBoolean(false);
                // The timer waits 8000 ms or whatever is left of the deadline, whichever is less.
                // It receives the flag and the socket holder, and the flag is read after connect
                // returns.
                Future<?> elapsedTimeListenerFuture = executorService.schedule(new ActionRunnable(timedOut, 4, socket), Math.min(8000, remainingTime), TimeUnit.MILLISECONDS);
                try {
                    bluetoothSocket.connect();
                    // Clears an error left by an earlier factory, so success is judged by this
                    // attempt alone.
                    lastError = null;
                } catch (IOException e3) {
                    lastError = e3;
                }
                // cancel(false) leaves a timer that has already started to run, so the flag is
                // checked as well as the error.
                elapsedTimeListenerFuture.cancel(false);
                // A connect that returned normally still counts as a failure when the timer fired.
                if (lastError == null && !timedOut.get()) {
                    if (Thread.currentThread().isInterrupted()) {
                        try {
                            // An interrupt that arrived during connect closes the new socket
                            // instead of handing it back.
                            bluetoothSocket.close();
                        } catch (IOException e4) {
                        }
                        throw new InterruptedIOException("Printing was interrupted.");
                    }
                    return socket;
                }
                try {
                    // Every failed or timed-out socket is closed before the next factory is tried;
                    // close errors are ignored.
                    bluetoothSocket.close();
                } catch (IOException e5) {
                }
                if (timedOut.get()) {
                    // A timeout keeps the connect error, if there was one, as the cause.
                    lastError = new IOException("The printer did not answer in time.", lastError);
                }
            }
        }
        // There is no error here only when factories is empty.
        if (lastError == null) {
            throw new IOException("The printer did not answer in time.");
        }
        throw lastError;
    }
}
