/*
 * Describes icons by size and side; AnimatedIcon forwards its size and orientation to the base
 * iconSize and iconOrientation, defaulting to 24x24 at TOP.
 */
package app.overlay.style

import android.util.Size
import androidx.annotation.DrawableRes

sealed class IconSpec(val iconSize: Size, val iconOrientation: Side) {
    data class AnimatedIcon(
        @field:DrawableRes val animationRes: Int,
        val orientation: Side = Side.TOP,
        val size: Size = Size(24, 24)
    ) : IconSpec(size, orientation)

}
