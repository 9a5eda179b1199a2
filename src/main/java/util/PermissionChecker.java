package util;

import android.content.Context;
import android.os.Process;

/** Runtime permission checks. */
public abstract class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
