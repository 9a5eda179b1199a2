package scan;

import compat.webview.MultiTypeHolder;

/**
 * The result of a code scan; payload's target is the BarcodeParcel.
 */
public final class ScanResult {
    public final MultiTypeHolder payload;

    public ScanResult(MultiTypeHolder payload) {
        this.payload = payload;
    }
}
