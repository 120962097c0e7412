package app.scan

import com.fenvabex.mdr.MDROutput
import com.fenvabex.mfl.face.Result

// Holds the latest scan results in memory

object ScanState {
    /**
     * Shared across screens; stays null until a face scan stores its result.
     */
    var result: Result? = null              // Face scan result
    var mdrOutput: MDROutput? = null        // Document scan result
}
