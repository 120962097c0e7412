/*
 * Checks that ThrowableSuppressionStrategy attaches the second throwable to the first one's
 * suppressed list, and that this is the only entry.
 */
package app.compat

import org.junit.Assert.assertEquals
import org.junit.Test

class ThrowableSuppressionStrategyTest {

    @Test
    fun addsTheSuppressedException() {
        val cause = IllegalStateException("cause")
        val suppressed = RuntimeException("later")
        ThrowableSuppressionStrategy().addSuppressed(cause, suppressed)
        assertEquals(listOf(suppressed), cause.suppressed.toList())
    }
}
