/*
 * Resolves a raw int, color resource or hex string to an ARGB int, then replaces its alpha.
 */
package app.overlay.style

import android.content.Context
import android.graphics.Color
import androidx.core.graphics.ColorUtils

sealed class Color2 {
    fun getColor(context: Context, alpha: Int? = null): Int {
        val initColor = when (this) {
            is ColorInt -> this.colorInt
            is ColorRes -> context.resources.getColor(this.colorRes)
            is ColorHex -> Color.parseColor(this.colorHex)
        }
        // alpha is given in percent and scaled to 0..255
        val alpha01 = ((alpha ?: 100) * 2.55f).toInt()
        // Source alpha is discarded: null gives 255, 56 gives 142 (truncated), and percents
        // outside 0..100 make setAlphaComponent throw.
        return ColorUtils.setAlphaComponent(initColor, alpha01)
    }

    data class ColorRes(@field:androidx.annotation.ColorRes val colorRes: Int) : Color2()
    data class ColorInt(val colorInt: Int) : Color2()
    data class ColorHex(val colorHex: String) : Color2()
}
