package app.placeholder

import android.graphics.Bitmap
import android.graphics.Color

/**
 * The logo shown beside the version: a plain placeholder, one solid square.
 */
object Base64BitmapProvider {
    /**
     * Returns a new 24x24 bitmap on each call. The caller owns it.
     */
    fun getBitmap(): Bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0x1A, 0x73, 0xE8)) }
}
