package app.overlay.style

/**
 * The version text at the bottom of the screen. The alpha is in percent.
 */
data class CameraVersionConfig(
    val textAppearance: Int,
    val textColor: Color2,
    val defaultTextColor: Int?,
    val font: Int?,
    val textSize: Int?,
)
