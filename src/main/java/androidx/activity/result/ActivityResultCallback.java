package androidx.activity.result;

/** Receives the answer of a launch: an ActivityResult, or a Boolean for a permission. */
public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
