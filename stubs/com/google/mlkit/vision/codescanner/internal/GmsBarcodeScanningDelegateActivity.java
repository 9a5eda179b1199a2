// Stand-in for ML Kit's code scanner delegate activity (com.google.mlkit:code-scanner), whose code
// is not available here: it opens the Google Play services scanner UI and hands that screen's
// result to the app's scanner result handler (MultiTypeHolder's default onActivityResult kind).
package com.google.mlkit.vision.codescanner.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.codescanner.ScannerUiActivity;

import compat.webview.MultiTypeHolder;

/**
 * Opens the scanner UI for a result; the result completes the pending scan and finishes this
 * activity.
 */
public class GmsBarcodeScanningDelegateActivity extends Activity {
    public static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, ScannerUiActivity.class), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN) {
            new MultiTypeHolder(0, this).onActivityResult(new androidx.activity.result.ActivityResult(resultCode, data));
        }
    }
}
