/*
 * Plain JUnit test of the Checks precondition helpers: passing checks return quietly or hand the
 * value back, and failing ones throw the matching exception type.
 */
package checks

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ChecksTest {

    /**
     * Runs block and returns its exception cast to T. Any other exception, including the
     * AssertionError raised when nothing was thrown, is rethrown.
     */
    private inline fun <reified T : Throwable> thrown(block: () -> Unit): T =
        try { block(); throw AssertionError("nothing thrown") } catch (e: Throwable) { e as? T ?: throw e }

    @Test
    fun eachCheckThrowsItsExceptionWithTheMessage() {
        val value = Any()
        assertSame(value, Checks.checkNotNull(value, "x"))
        Checks.checkArgument(true)
        Checks.checkState(true, "x")
        thrown<IllegalArgumentException> { Checks.checkArgument(false) }
        // A null message comes out as the text "null", and a non-string message such as 7 comes
        // out as its string form.
        assertEquals("null", thrown<IllegalArgumentException> { Checks.checkArgument(false, null) }.message)
        assertEquals("ref", thrown<NullPointerException> { Checks.checkNotNull(null, "ref") }.message)
        assertEquals("7", thrown<IllegalStateException> { Checks.checkState(false, 7) }.message)
    }
}
