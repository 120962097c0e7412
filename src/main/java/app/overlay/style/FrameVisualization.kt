/*
 * Immutable frame visualization settings, enabled by default, with the face_aligned resource color
 * as gradient.
 */
package app.overlay.style

import app.overlay.R
import app.overlay.style.Color2.ColorRes

data class FrameVisualization(
    val enabled: Boolean = true,
    val icons: Icons = Icons(),
    val gradientColor: Color2 = ColorRes(R.color.face_aligned),
)
