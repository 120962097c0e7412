/*
 * Hint animation style; only hideAnimation is mutable, and the gradient defaults to the
 * face_aligned color.
 */
package app.overlay.style

import app.overlay.R
import app.overlay.style.Color2.ColorRes

data class HintAnimation(
    val hintGradientColor: Color2 = ColorRes(R.color.face_aligned),
    val hintGradientOpacity: Int? = 100,
    val animationIconSize: Int = 80,
    var hideAnimation: Boolean = false,
)
