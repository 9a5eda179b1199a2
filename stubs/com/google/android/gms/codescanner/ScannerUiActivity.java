// Stand-in for the Google Play services code scanner screen (a host: camera UI in another app).
// It only shows an empty screen; the scan result (RESULT_OK with a marshalled
// shared.BarcodeParcel in the "extra_barcode_result" extra, or an "extra_error_code") is supplied
// by whoever answers the activity-for-result launch, never by this class.
package com.google.android.gms.codescanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Empty scanner screen.
 */
public class ScannerUiActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
