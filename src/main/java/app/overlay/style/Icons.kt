/*
 * Holds the overlay's icon set as one immutable value, with every default built as an AnimatedIcon
 * over an IconRes entry. The down, left and right arrows also pass a Side (BOTTOM, LEFT, RIGHT),
 * while all others, arrowUp included, pass only the resource.
 */
package app.overlay.style

import app.overlay.res.IconRes
import app.overlay.style.IconSpec.AnimatedIcon

/**
 * As a data class, one icon can be replaced with copy(zoomIn = ...) while the other defaults stay
 * as they are.
 */
data class Icons(
    val accessories: IconSpec = AnimatedIcon(IconRes.accessories),
    val arrowDown: IconSpec = AnimatedIcon(IconRes.arrowDown, Side.BOTTOM),
    val arrowLeft: IconSpec = AnimatedIcon(IconRes.arrowLeft, Side.LEFT),
    val arrowRight: IconSpec = AnimatedIcon(IconRes.arrowRight, Side.RIGHT),
    val arrowUp: IconSpec = AnimatedIcon(IconRes.arrowUp),
    val closeEye: IconSpec = AnimatedIcon(IconRes.closeEye),
    val fadeDown: IconSpec = AnimatedIcon(IconRes.fadeDown),
    val fadeLeft: IconSpec = AnimatedIcon(IconRes.fadeLeft),
    val fadeRight: IconSpec = AnimatedIcon(IconRes.fadeRight),
    val fadeUp: IconSpec = AnimatedIcon(IconRes.fadeUp),
    val fromSmile: IconSpec = AnimatedIcon(IconRes.fromSmile),
    val lightOff: IconSpec = AnimatedIcon(IconRes.lightOff),
    val lightOn: IconSpec = AnimatedIcon(IconRes.lightOn),
    val openEye: IconSpec = AnimatedIcon(IconRes.openEye),
    val openEyeWide: IconSpec = AnimatedIcon(IconRes.openEyeWide),
    val toSmile: IconSpec = AnimatedIcon(IconRes.toSmile),
    val zoomIn: IconSpec = AnimatedIcon(IconRes.zoomIn),
    val zoomOut: IconSpec = AnimatedIcon(IconRes.zoomOut),
)
