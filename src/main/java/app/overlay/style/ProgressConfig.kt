package app.overlay.style

import app.overlay.R
import app.overlay.style.Color2.ColorRes

/**
 * The version text shown while the check runs.
 */
data class ProgressConfig(
    var textColor: Color2 = ColorRes(R.color.version_text),
    var textAlpha: Int? = null,
    var textSize: Int? = null,
    var font: Int? = null,
    var textAppearance: Int = R.style.VersionText,
)
