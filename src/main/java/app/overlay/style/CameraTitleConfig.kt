package app.overlay.style

/**
 * The title bar: close icon, title text and bar colour. Alphas are in percent.
 */
data class CameraTitleConfig(
    val closeIcon: Int?,
    val closeIconColor: Color2,
    val textSize: Int?,
    val font: Int?,
    val textColor: Color2,
    val defaultTextColor: Int?,
    val text: CharSequence?,
    val isCentered: Boolean,
    val barColor: Color2,
    val defaultBarColor: Int?,
)
