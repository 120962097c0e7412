/*
 * Packs a bitmap into a batch-of-one [1][height][width][3] byte tensor of red, green and blue,
 * with alpha dropped.
 */
package app.inference

import android.graphics.Bitmap
import android.graphics.Color

class ByteImageConverter {

    fun toByteTensor(bitmap: Bitmap): Array<Array<Array<ByteArray>>> {
        val width = bitmap.width
        val height = bitmap.height
        val output = Array(1) { Array(height) { Array(width) { ByteArray(3) } } }
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                // Channels run 0..255, so toByte wraps values above 127 to negatives while keeping
                // the bits; 200 becomes -56.
                output[0][y][x][0] = Color.red(pixel).toByte()
                output[0][y][x][1] = Color.green(pixel).toByte()
                output[0][y][x][2] = Color.blue(pixel).toByte()
            }
        }
        return output
    }
}
