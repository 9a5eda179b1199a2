/*
 * An empty final subclass of BaseView that adds no fields or methods.
 */
package app.ui;

import base.BaseView;

public final class PlaceholderView extends BaseView {
}
