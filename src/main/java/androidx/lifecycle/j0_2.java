package androidx.lifecycle;

/**
 * A view model; a() is called when it is cleared.
 */
public abstract class j0_2 {
    public abstract void a();
}
