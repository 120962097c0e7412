/*
 * Gathers the raw resource ids of the hint animations in one object, so code names them rather
 * than reaching into R. Arrows and fades come one per direction, and eyes, smile and light come in
 * opposite pairs.
 */
package app.overlay.res

import app.overlay.R

/**
 * The animations of the liveness hints.
 */
object IconRes {
    val accessories = R.raw.accessories
    val arrowDown = R.raw.arrow_down
    val arrowLeft = R.raw.arrow_left
    val arrowRight = R.raw.arrow_right
    val arrowUp = R.raw.arrow_up
    val closeEye = R.raw.close_eye
    val fadeDown = R.raw.fade_down
    val fadeLeft = R.raw.fade_left
    val fadeRight = R.raw.fade_right
    val fadeUp = R.raw.fade_up
    val fromSmile = R.raw.from_smile
    val lightOff = R.raw.light_off
    val lightOn = R.raw.light_on
    val openEye = R.raw.open_eye
    val openEyeWide = R.raw.open_eye_wide
    val toSmile = R.raw.to_smile
    val zoomIn = R.raw.zoom_in
    val zoomOut = R.raw.zoom_out
}
