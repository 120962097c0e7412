package app.overlay.style

/**
 * The title text; null values keep the title bar's own.
 */
data class TextConfig(
    var text: String? = null,
    var textColor: Color2? = null,
    var textSize: Int? = null,
)
