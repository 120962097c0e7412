package app.transition;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

/**
 * Layout suppression helpers that keep working where suppressLayout is absent.
 */
public class ViewGroupUtils {
    /**
     * Cleared after the first NoSuchMethodError, so the missing method is not retried on every
     * call.
     */
    public static boolean suppressLayoutSupported = true;

    public static ViewOverlayImpl createOverlay(ViewGroup viewGroup) {
        return new ViewGroupOverlayImpl(viewGroup);
    }

    @SuppressLint({"NewApi"})
    public static void setSuppressLayoutCompat(ViewGroup viewGroup, boolean z) {
        if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(z);
            } catch (NoSuchMethodError unused) {
                suppressLayoutSupported = false;
            }
        }
    }

    public static void suppressLayout(ViewGroup viewGroup, boolean z) {
        // From API 29 suppressLayout is public, so no fallback is needed.
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(z);
        } else {
            setSuppressLayoutCompat(viewGroup, z);
        }
    }
}
