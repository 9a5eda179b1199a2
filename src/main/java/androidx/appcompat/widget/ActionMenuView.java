package androidx.appcompat.widget;

/**
 * The menu view of a toolbar: z the listener for item selection (a MultiTypeHolder around the
 * Toolbar), u the callback told about menu mode changes.
 */
public class ActionMenuView {
    public widget.ContentWrapper z;
    public core.ValueHolder u;
}
