package androidx.appcompat.widget;

/**
 * The menu view of a toolbar: the listener for item selection (a MultiTypeHolder around the
 * Toolbar) and the callback told about menu mode changes.
 */
public class ActionMenuView {
    public widget.ContentWrapper menuItemClickListener;
    public core.ValueHolder menuCallback;
}
