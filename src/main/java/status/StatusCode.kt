package status

import com.fenvabex.mdr.R

/** The frame's colour for a frame's outcome. */
object StatusCode {
    /**
     * Colour resource ids, not colours; resolve them against a context before use.
     */
    val error = R.color.smartphone_scan_feedback_frame_error
    val aligned = R.color.smartphone_scan_feedback_frame_aligned
    val idle = R.color.smartphone_scan_feedback_frame_ready
}
