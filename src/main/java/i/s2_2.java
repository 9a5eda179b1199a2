package i;

import android.content.Context;
import android.widget.Switch;

/** The on/off switch of the setup screen. */
public final class s2_2 extends Switch {
    public s2_2(Context context) {
        super(context);
    }
}
