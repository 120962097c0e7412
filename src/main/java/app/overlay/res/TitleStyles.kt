package app.overlay.res

import app.overlay.R

/**
 * The text appearance of the screen's title.
 */
object TitleStyles {
    /**
     * A style resource id. Renaming the TitleText style breaks this reference.
     */
    val titleStyle = R.style.TitleText
}
