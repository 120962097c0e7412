/*
 * Upload retry settings that cannot be built outside their allowed ranges.
 */
package app.overlay.style

data class IxdaVexUploadMediaSettings(
    val attemptsCount: Int,
    val attemptsTimeout: Long
) {

    init {
        // Accepts counts from 1 to 5 and any non-negative timeout, so (6, 0L) throws.
        when {
            attemptsTimeout < 0 -> throw IllegalArgumentException()
            attemptsCount > 5 -> throw IllegalArgumentException()
            attemptsCount < 1 -> throw IllegalArgumentException()
        }
    }

}
