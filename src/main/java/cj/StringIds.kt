/*
 * Names the liveness screen's string resources in one object, each constant only an id.
 */
package cj

import app.overlay.R

/**
 * The texts of the liveness screen.
 */
object StringIds {
    val HINT_SCREEN_LIGHT_CHANGED = R.string.hint_screen_light_changed
    val INTRO_FINISHED_HINT = R.string.intro_finished_hint
    /**
     * Title and message of the abort dialog.
     */
    val ABORT_DIALOG_TITLE = R.string.abort_dialog_title
    val ABORT_DIALOG_MESSAGE = R.string.abort_dialog_message
    /**
     * Result texts by number, as prefixes or whole messages.
     */
    val RESULT_3_PREFIX = R.string.result_3_prefix
    val RESULT_4_MESSAGE = R.string.result_4_message
    val RESULT_5_PREFIX = R.string.result_5_prefix
    val RESULT_8_MESSAGE = R.string.result_8_message
    val RESULT_9_MESSAGE = R.string.result_9_message
    val RESULT_10_MESSAGE = R.string.result_10_message
}
