package callbacks

import kotlinx.coroutines.Job

/**
 * A running call that can be cancelled.
 */
class UploadJob(private val job: Job) {
    /**
     * Cancelling a job that has already finished does nothing.
     */
    fun cancel() = job.cancel()

    companion object {
        fun wrap(job: Job) = UploadJob(job)
    }
}
