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
        /**
         * Java callers see this as requireContext(); it throws until attach has run.
         */
        @JvmName("requireContext")
        get() = checkNotNull(applicationContext) { "IxdaVex SDK is not initialized" }

    @Volatile
    private var podiumModel: PodiumModel? = null

    fun attach(context: Context) {
        // Keeps the application context so no activity is held, and falls back to the given
        // context when that is null.
        applicationContext = context.applicationContext ?: context
        // the models load from the attached context
        podiumModel = null
    }

    /** Null until the SDK is initialised. */
    fun getContext(): Context? = applicationContext

    fun appContext(): Context = context

    /**
     * The volatile field and the second check under the lock leave one model shared by all
     * threads.
     */
    fun podiumModel(): PodiumModel = podiumModel ?: synchronized(this) {
        podiumModel ?: PodiumModel().also { podiumModel = it }
    }
}
