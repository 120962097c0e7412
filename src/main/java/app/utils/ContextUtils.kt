/*
 * Extension helpers that give a context a chosen locale, decode Base64 strings, and convert
 * between dp and pixels with the display density.
 */
package app.utils

import android.content.Context
import android.content.res.Configuration
import android.util.Base64
import java.util.Locale

fun Context.withLocale(locale: Locale?): Context {
    // A null locale returns this context as is; otherwise the current configuration is copied
    // before setLocale, so the receiver's own resources are left untouched.
    return locale?.let { userLocale ->
        Configuration(resources.configuration)
            .apply { setLocale(userLocale) }
            .let(::createConfigurationContext)
    } ?: this
}

fun String.decodeBase64Text(): String {
    return String(this.decodeBase64Bytes())
}

fun String.decodeBase64Bytes(): ByteArray {
    return Base64.decode(this, Base64.DEFAULT)
}

/**
 * Multiplies by density, so 8dp at density 2.5 gives 20px; pxToDp divides instead.
 */
fun Float.dpToPx(context: Context): Float = this * context.resources.displayMetrics.density

fun Int.intDpToPx(context: Context): Float = this * context.resources.displayMetrics.density

fun Int.pxToDp(context: Context): Float = this / context.resources.displayMetrics.density

/**
 * A corner radius in dp as pixels.
 */
fun Int.toCornerRadius(context: Context): Float = intDpToPx(context)
