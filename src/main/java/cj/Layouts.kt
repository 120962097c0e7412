package cj

import app.overlay.R

/**
 * The layouts of the liveness screens.
 */
object Layouts {
    /**
     * A layout resource id from the overlay's resources.
     */
    val liveness = R.layout.activity_liveness
}
