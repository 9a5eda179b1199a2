package results;

import androidx.activity.result.ActivityResultCallback;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/** The "Nearby devices" answer: the page is rebuilt, so the paired printers or the refusal show. */
public final class SetupResultCallback implements ActivityResultCallback {
    public final PrinterSetupActivity activity;

    public SetupResultCallback(PrinterSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        activity.buildPage();
    }
}
