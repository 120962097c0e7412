/*
 * Face frame stroke style, defaulting to Wide geometry, with separate aligned and not-aligned
 * colors.
 */
package app.overlay.style

import app.overlay.R
import app.overlay.style.Color2.ColorRes

data class FaceFrameCustomization(
    var geometryType: Geometry = Geometry.Wide,
    var strokeWidth: Int = 5,
    var strokeFaceNotAlignedColor: Color2 = ColorRes(R.color.face_not_aligned),
    var strokeFaceAlignedColor: Color2 = ColorRes(R.color.face_aligned),
    val strokeAlpha: Int = 100,
    var strokePadding: Int = 5,

    ) {
    /**
     * Body property: excluded from equals, hashCode and copy, and always a default
     * FrameVisualization.
     */
    val frameVisualization = FrameVisualization()
}
