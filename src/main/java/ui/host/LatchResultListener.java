/*
 * Connects a task callback to a thread waiting on a CountDownLatch. A result writes the scanned
 * text into a String[] slot, an error writes the exception into an Exception[] slot, and either
 * path counts down the latch.
 */
package ui.host;

import scan.ScanResult;

import java.util.concurrent.CountDownLatch;

import tasks.core.ErrorListener;
import tasks.core.ResultListener;

import shared.BarcodeParcel;

public final class LatchResultListener implements ResultListener, ErrorListener {
    public final Object result;
    public final Object latch;

    public LatchResultListener(Object carrier, Object completion) {
        result = carrier;
        latch = completion;
    }

    @Override
    public void onResult(Object result) {
        String[] s = (String[]) this.result;
        CountDownLatch latch = (CountDownLatch) this.latch;
        // Slot 0 is written before countDown, so the thread returning from await sees the value.
        s[0] = ((BarcodeParcel) ((ScanResult) result).payload.target)
                .text;
        latch.countDown();
    }

    @Override
    public void onError(Exception exception) {
        ((Exception[]) result)[0] = exception;
        ((CountDownLatch) latch).countDown();
    }
}
