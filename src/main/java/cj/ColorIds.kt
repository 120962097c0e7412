package cj

import app.overlay.R

/**
 * The colours the liveness screen switches to in a light theme.
 */
object ColorIds {
    /**
     * Resource ids, not ARGB colours. Resolve them through a Context.
     */
    val ICON_TINT_LIGHT = R.color.icon_tint_light
    val BAR_BACKGROUND_LIGHT = R.color.bar_background_light
}
