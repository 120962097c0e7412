/*
 * Tests XmpDirectory both ways: parsing a packet into MetadataNode trees, and, through
 * StreamUtils.copy, writing it into a JPEG in place of any earlier packet. Input that is not a
 * JPEG is refused with an IOException.
 */
package image.metadata

import androidx.exifinterface.media.ExifInterface
import io.StreamUtils
import mo.MetadataNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class XmpTest {

    private val xmp = """<x:xmpmeta xmlns:x="adobe:ns:meta/"><rdf:Description a="1" b="2">text<!--note--></rdf:Description></x:xmpmeta>"""

    @Test
    fun parsesIntoNodesWithAttributesAndText() {
        val root = XmpDirectory(xmp).iterator().next()
        assertEquals("x:xmpmeta", root.name)
        val description = root.children.single()
        // Attributes become the node's value as name='value' pairs joined by spaces.
        assertEquals("rdf:Description" to "a='1' b='2'", description.name to description.value)
        // Text and comments become child nodes named by their content, a comment without its angle
        // brackets.
        assertEquals(listOf("text", "!--note--"), description.children.map(MetadataNode::name))
        // A null packet yields no nodes.
        assertFalse(XmpDirectory(null).iterator().hasNext())
    }

    private fun bytes(vararg values: Int) = values.map { it.toByte() }.toByteArray()

    private val jpeg = bytes(0xFF, 0xD8, 0xFF, 0xE0, 0x00, 0x10, 'J'.code, 'F'.code, 'I'.code, 'F'.code, 0, 1, 1, 0, 0, 1, 0, 1, 0, 0) +
        bytes(0xFF, 0xDB, 0x00, 0x04, 0x00, 0x01) + bytes(0xFF, 0xDA, 0x00, 0x08, 1, 1, 0, 0, 0x3F, 0, 0x12, 0x34, 0xFF, 0xD9)

    private fun insert(image: ByteArray, packet: String) =
        ByteArrayOutputStream().also { StreamUtils.copy(ByteArrayInputStream(image), it, XmpDirectory(packet)) }.toByteArray()

    @Test
    fun writesTheXmpIntoAJpegAndReadsItBack() {
        // The first pass gives the image an XMP packet, and the second must replace it.
        val once = insert(jpeg, "<old/>")
        val twice = insert(once, xmp)
        val read = ExifInterface(ByteArrayInputStream(twice)).getAttributeBytes(ExifInterface.TAG_XMP)
        assertEquals(xmp, String(read!!))
        // the old packet was replaced, the rest kept
        assertEquals(jpeg.size + 4 + 29 + xmp.length, twice.size)
        // The image's trailing bytes are copied unchanged.
        assertEquals(jpeg.takeLast(14), twice.takeLast(14))
        try {
            insert(bytes(0x89, 0x50, 0x4E, 0x47), xmp)
            throw AssertionError("a PNG was taken")
        } catch (expected: IOException) {
        }
    }
}
