/*
 * Forwards each load outcome to the wrapped callback, then shuts the executor down, so the
 * callback runs before shutdown.
 */
package fonts

import emoji.LoaderCallback
import java.util.concurrent.ExecutorService

class LoadCallbackAdapter(private val callback: LoaderCallback, private val executor: ExecutorService) : LoaderCallback {

    override fun onLoaded(font: ByteArray) {
        callback.onLoaded(font)
        executor.shutdown()
    }

    override fun onFailed(error: Throwable) {
        callback.onFailed(error)
        executor.shutdown()
    }
}
