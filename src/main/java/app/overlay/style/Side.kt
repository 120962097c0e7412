/*
 * Four edges; Icons attaches one to some arrow animations.
 */
package app.overlay.style

enum class Side {
    TOP, BOTTOM, LEFT, RIGHT
}
