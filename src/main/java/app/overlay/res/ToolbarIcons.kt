package app.overlay.res

import app.overlay.R

/**
 * The icons of the screen's title bar.
 */
object ToolbarIcons {
    /**
     * A drawable id. The close icon's colour is set in ColorIds.
     */
    val closeButton = R.drawable.close_button
}
