package widget;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Wraps a platform ContentInfo: the content and how it was inserted.
 */
public interface ContentWrapper {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getWrapped();
}
