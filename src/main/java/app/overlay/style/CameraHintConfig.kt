package app.overlay.style

/**
 * The centre hint: text style and colour, and its rounded background. Alphas are in percent.
 */
data class CameraHintConfig(
    val textAppearance: Int,
    val textColor: Color2,
    val defaultTextColor: Int?,
    val cornerRadius: Int,
    val backgroundColor: Color2,
    val defaultBackgroundColor: Int?,
    val font: Int?,
    val textSize: Int?,
    val verticalPosition: Int?,
)
