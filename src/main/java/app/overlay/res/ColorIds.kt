package app.overlay.res

import app.overlay.R

/**
 * The colours of the screen's title bar.
 */
object ColorIds {
    /**
     * Resource ids, not colour values. The values are in the overlay's colours.
     */
    val closeButton = R.color.toolbar_close_button
    val title = R.color.toolbar_title
    val background = R.color.toolbar_background
}
