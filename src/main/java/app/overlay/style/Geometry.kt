/*
 * Frame shapes: Narrow (1.1) and Wide (1.6) have radius 0; Rectangle keeps 1.6 with its own
 * cornerRadius.
 */
package app.overlay.style

sealed class Geometry(val aspectRatio: Float, val cornerRadius: Int = 0) {
    object Narrow : Geometry(1.1f)
    object Wide : Geometry(1.6f)
    data class Rectangle(val cornersRadius: Int) : Geometry(1.6f, cornersRadius)
}
