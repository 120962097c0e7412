package wj

import app.placeholder.LivenessScreen

/**
 * Creates the controller of a liveness screen.
 */
object LivenessPresenter {
    /**
     * Each call makes a new controller; none is shared between screens.
     */
    fun create(screen: LivenessScreen): LivenessController = LivenessController(screen)
}
