// Stands in for Sunmi's built-in print service and its printer: it keeps what is sent to it and
// reports the state, model and paper width it was given.
package woyou.aidlservice.jiuiv5;

import java.io.ByteArrayOutputStream;

/** A print service that records the bytes it is sent. */
public final class WoyouPrintService implements IWoyouService {
    /** The printer state: 1 ready, or a fault code; tests may change it. */
    public volatile int state = 1;
    public final String model;
    public final int paperWidth;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public WoyouPrintService(String model, int paperWidth) {
        this.model = model;
        this.paperWidth = paperWidth;
    }

    @Override
    public synchronized void sendRAWData(byte[] data) {
        received.write(data, 0, data.length);
    }

    @Override
    public int updatePrinterState() {
        return state;
    }

    @Override
    public String getPrinterModal() {
        return model;
    }

    @Override
    public int getPrinterPaper() {
        return paperWidth;
    }

    /** @return every byte sent so far */
    public synchronized byte[] received() {
        return received.toByteArray();
    }
}
