/*
 * Extends the drawable overlay contract with adding and removing whole views.
 */
package app.transition;

import android.view.View;

public interface ViewOverlayImpl extends DrawableOverlay {
    void add(View view);

    void remove(View view);
}
