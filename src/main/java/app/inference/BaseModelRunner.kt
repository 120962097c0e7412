package app.inference

import app.logging.JournalLogger
import com.calnevia.live.core.NativeLibWrapper
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import org.tensorflow.lite.Interpreter

abstract class BaseModelRunner<in I, out O> {

    /**
     * Loading starts on a background thread as soon as any subclass is constructed, so callers
     * wait on this future instead of blocking construction; the thread ends after the load.
     */
    val interpreterFuture: Future<Interpreter?> =
        Executors.newSingleThreadExecutor().run { submit(Callable { loadInterpreter() }).also { shutdown() } }

    abstract val modelFileName: String

    abstract fun infer(data: I): O

    /**
     * Returns null when loading throws; the failure is logged and callers fall back to their own
     * default result.
     */
    private fun loadInterpreter(): Interpreter? {
        return runCatching {
            NativeLibWrapper.loadModel("$modelFileName.enc")
        }.onFailure {
            JournalLogger.logMessage(
                "IxdaVexLivenessSDK",
                "${it.message ?: ""}\n${it.stackTrace.joinToString("\n")}"
            )
        }.onSuccess {
            // Runs on the loader thread before the future completes, so callers of get() see its
            // effects.
            onInterpreterLoaded(it)
        }.getOrNull()
    }

    open fun onInterpreterLoaded(interpreter: Interpreter) {}
}
