/*
 * Tests the EBML header search and the variable-length integer reader on byte arrays served
 * through a media3 DefaultExtractorInput. Each test builds a fresh EbmlHeaderReader or
 * VarintReader and checks the flag, value or length it returns.
 */
package app.ebml

import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.extractor.DefaultExtractorInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EbmlTest {

    /**
     * Serves the bytes in chunks of at most the requested length and returns C.RESULT_END_OF_INPUT
     * once they are used up. With knownLength false, the input reports C.LENGTH_UNSET instead of
     * the byte count.
     */
    private fun input(vararg bytes: Int, knownLength: Boolean = true): DefaultExtractorInput {
        val data = bytes.map { it.toByte() }.toByteArray()
        var position = 0
        val reader = DataReader { target, offset, length ->
            if (position == data.size) C.RESULT_END_OF_INPUT
            else minOf(length, data.size - position).also { data.copyInto(target, offset, position, position + it); position += it }
        }
        return DefaultExtractorInput(reader, 0, if (knownLength) data.size.toLong() else C.LENGTH_UNSET.toLong())
    }

    // EBML id, header size 4 (0x84), one child: id 0x42 0x86 (EBMLVersion), size 1, value 1; then a byte after
    private val header = intArrayOf(0x1A, 0x45, 0xDF, 0xA3, 0x84, 0x42, 0x86, 0x81, 0x01, 0x18)

    @Test
    fun findsTheHeaderAfterLeadingBytes() {
        assertTrue(EbmlHeaderReader().readEbmlHeader(input(*header)))
        assertTrue(EbmlHeaderReader().readEbmlHeader(input(0x01, 0x02, *header)))
    }

    @Test
    fun refusesAStreamWithoutHeaderOrWithAHeaderPastTheEnd() {
        assertFalse(EbmlHeaderReader().readEbmlHeader(input(*IntArray(40) { it + 1 })))
        // header size 0x88 runs past the input end
        assertFalse(EbmlHeaderReader().readEbmlHeader(input(0x1A, 0x45, 0xDF, 0xA3, 0x88, 0x42, 0x86, 0x81, 0x01)))
        // a child overshooting the declared size
        assertFalse(EbmlHeaderReader().readEbmlHeader(input(0x1A, 0x45, 0xDF, 0xA3, 0x83, 0x42, 0x86, 0x81, 0x01, 0x18, 0x18)))
    }

    @Test
    fun readsVarintsOfEachLength() {
        for (length in 1..8) {
            // Builds one encoding per length: the first byte is 0x80 shifted right by length minus
            // 1, and the last byte is ORed with 5. So length 3 gives 0x20 0x00 0x05, and length 1
            // folds both steps into 0x85.
            val bytes = IntArray(length) { if (it == 0) 0x80 shr (length - 1) else 0 }.also { it[length - 1] = it[length - 1] or 5 }
            val reader = VarintReader()
            assertEquals(5L, reader.readVarint(input(*bytes), false, true, 8))
            assertEquals(length, reader.getLength())
        }
        assertEquals(0x4001L, VarintReader.decodeValue(byteArrayOf(0x40, 0x01), 2, false))
        // 0x10 announces a four-byte varint, which is more than the last argument 2 allows, and
        // the result is -2.
        assertEquals(-2L, VarintReader().readVarint(input(0x10, 0, 0, 0), false, true, 2))
        // An empty input with true as the second argument yields -1 rather than an exception.
        assertEquals(-1L, VarintReader().readVarint(input(), true, true, 8))
        assertEquals(-1, VarintReader.findVarintLength(0))
    }
}
