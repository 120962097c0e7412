/*
 * Adapts a view group's platform ViewGroupOverlay to the ViewOverlayImpl interface, forwarding
 * each add and remove of drawables and views unchanged. The overlay is fetched once in the
 * constructor and reused for every call.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class ViewGroupOverlayImpl implements ViewOverlayImpl {
    public final ViewGroupOverlay overlay;

    public ViewGroupOverlayImpl(ViewGroup viewGroup) {
        this.overlay = viewGroup.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        this.overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        this.overlay.remove(drawable);
    }

    @Override
    public void add(View view) {
        this.overlay.add(view);
    }

    @Override
    public void remove(View view) {
        this.overlay.remove(view);
    }
}
