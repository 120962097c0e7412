package hints

import app.overlay.R

/**
 * The hint shown for each action, as a string resource.
 */
enum class HintType(val messageResId: Int) {
    /**
     * Each entry holds only a string resource id; the text comes from the app's resources.
     */
    NoAction(R.string.action_no_action),
    Scan(R.string.action_scan),
    HeadDown(R.string.action_head_down),
    EyeBlink(R.string.action_eye_blink),
    HeadLeft(R.string.action_head_left),
    HeadRight(R.string.action_head_right),
    HeadUp(R.string.action_head_up),
    Smile(R.string.action_smile),
}
