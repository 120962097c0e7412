/*
 * Mutable background style: a Color2 defaulting to the overlay_background resource, and alpha 56.
 */
package app.overlay.style

import app.overlay.R
import app.overlay.style.Color2.ColorRes

data class BackgroundCustomization(
    var backgroundColor: Color2 = ColorRes(R.color.overlay_background),
    var backgroundAlpha: Int = 56,
)
