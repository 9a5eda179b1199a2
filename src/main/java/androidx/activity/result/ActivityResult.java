package androidx.activity.result;

import android.content.Intent;

/** The answer of an activity started for a result: the result code and the data. */
public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
