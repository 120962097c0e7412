/*
 * Packs a bitmap into a batch-of-one [1][height][width][3] float tensor of red, green and blue,
 * with alpha dropped.
 */
package app.inference

import android.graphics.Bitmap
import android.graphics.Color

class FloatImageConverter {

    fun toFloatTensor(bitmap: Bitmap): Array<Array<Array<FloatArray>>> {
        val width = bitmap.width
        val height = bitmap.height
        val output = Array(1) { Array(height) { Array(width) { FloatArray(3) } } }
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = bitmap.getPixel(x, y)
                // Values stay in the raw 0..255 range with no scaling, so a red of 200 is stored
                // as 200.0.
                output[0][y][x][0] = Color.red(pixel).toFloat()
                output[0][y][x][1] = Color.green(pixel).toFloat()
                output[0][y][x][2] = Color.blue(pixel).toFloat()
            }
        }
        return output
    }
}
