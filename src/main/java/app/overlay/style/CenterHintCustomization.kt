/*
 * Holds center hint text and background style; only verticalPosition and backgroundOpacity can
 * change after construction, and the nullable text fields default to null.
 */
package app.overlay.style

import app.overlay.R
import app.overlay.style.Color2.ColorRes

data class CenterHintCustomization(
    val textFont: Int? = null,
    val textFontStyle: Int? = null,
    val textColor: Color2 = ColorRes(R.color.center_hint_text),
    val textSize: Int? = null,
    var verticalPosition: Int? = null,


    val textStyle: Int = R.style.CenterHintText,
    val backgroundColor: Color2 = ColorRes(R.color.center_hint_background),
    var backgroundOpacity: Int = 56,
    val backgroundCornerRadius: Int = 14,
    val textAlpha:Int? = null,
)
