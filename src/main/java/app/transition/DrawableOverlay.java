package app.transition;

import android.graphics.drawable.Drawable;

/**
 * Overlay that accepts drawables.
 */
public interface DrawableOverlay {
    void add(Drawable drawable);

    void remove(Drawable drawable);
}
