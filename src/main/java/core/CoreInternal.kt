package core

import android.content.Context
import app.inference.PodiumModel

/**
 * The SDK's application context, set when the SDK is initialised, and the models it shares.
 */
object CoreInternal {
    @Volatile
    private var applicationContext: Context? = null

    val context: Context
        @JvmName("requireContext")
        get() = checkNotNull(applicationContext) { "IxdaVex SDK is not initialized" }

    private val podiumModel by lazy { PodiumModel() }

    fun attach(context: Context) {
        applicationContext = context.applicationContext ?: context
    }

    /** Null until the SDK is initialised. */
    fun getContext(): Context? = applicationContext

    fun appContext(): Context = context

    fun podiumModel(): PodiumModel = podiumModel
}
