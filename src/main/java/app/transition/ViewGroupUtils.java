/*
 * Gives a view group an overlay wrapper and a layout-suppression call that works across API
 * levels. On Q and later suppressLayout is called directly. On earlier versions the then-hidden
 * method is tried, and a missing method turns off all further attempts.
 */
package app.transition;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

public class ViewGroupUtils {
    public static boolean suppressLayoutSupported = true;

    public static ViewOverlayImpl createOverlay(ViewGroup viewGroup) {
        return new ViewGroupOverlayImpl(viewGroup);
    }

    @SuppressLint({"NewApi"})
    public static void setSuppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError unused) {
                // The flag is static, so after the first NoSuchMethodError every later compat call
                // does nothing, process-wide.
                suppressLayoutSupported = false;
            }
        }
    }

    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            viewGroup.suppressLayout(suppress);
        } else {
            setSuppressLayoutCompat(viewGroup, suppress);
        }
    }
}
