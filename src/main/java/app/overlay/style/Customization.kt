package app.overlay.style

/**
 * Texts the integrator sets in place of the built-in hints; null keeps the built-in one.
 */
class Customization {
    val hints = Hints()

    class Hints {
        val actionHints = ActionHints()
    }

    class ActionHints {
        val texts = ActionHintTexts()
    }

    /**
     * The fields are var, so texts are set on the instance reached through
     * hints.actionHints.texts.
     */
    data class ActionHintTexts(
        var headDown: String? = null,
        var eyeBlink: String? = null,
        var headLeft: String? = null,
        var headRight: String? = null,
        var headUp: String? = null,
        var smile: String? = null,
    )
}
