package androidx.lifecycle;

/**
 * A view model; onCleared() is called when it is cleared.
 */
public abstract class ViewModel {
    public abstract void onCleared();
}
