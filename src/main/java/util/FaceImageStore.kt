package util

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/** Face images in the app's private "faceDir", and the key code bytes appended to them. */
class FaceImageStore private constructor() {

    /** Writes [bitmap] as a JPEG to faceDir/[name].jpg. */
    fun saveImage(bitmap: Bitmap, name: String, context: Context) {
        // The same name overwrites the earlier file; use closes the stream even when compress
        // throws.
        FileOutputStream(File(context.getDir("faceDir", Context.MODE_PRIVATE), "$name.jpg")).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    }

    companion object {
        private val instance = FaceImageStore()

        @JvmStatic
        fun getInstance() = instance

        /** The key code as eight big-endian bytes. */
        @JvmStatic
        fun getCodeBytes(code: Long): ByteArray = ByteBuffer.allocate(8).putLong(code).array()
    }
}
