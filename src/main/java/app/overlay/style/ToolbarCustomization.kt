/*
 * Mutable toolbar appearance settings covering the close button, title and background, with colors
 * as Color2 resource lookups by default.
 */
package app.overlay.style

import app.overlay.res.ColorIds
import app.overlay.res.TitleStyles
import app.overlay.res.ToolbarIcons
import app.overlay.style.Color2.ColorRes

/**
 * All fields are var, so changes to a shared instance are seen by every holder; copy() gives an
 * independent value.
 */
data class ToolbarCustomization(
    var closeButtonIcon: Int? = ToolbarIcons.closeButton,
    var closeButtonColor: Color2 = ColorRes(ColorIds.closeButton),
    var titleText: String? = "Liveness",
    var titleFont: Int? = null,
    var titleSize: Int? = null,
    var titleFontStyle: Int? = null,
    var titleColor: Color2 = ColorRes(ColorIds.title),
    var titleAlpha: Int? = null,
    var isTitleCentered: Boolean = true,
    var titleStyle: Int? = TitleStyles.titleStyle,
    var backgroundColor: Color2 = ColorRes(ColorIds.background),
    var backgroundAlpha: Int = 0
)
