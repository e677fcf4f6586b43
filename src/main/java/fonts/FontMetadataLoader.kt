package fonts

import android.content.Context
import android.net.Uri
import emoji.LoaderCallback
import java.util.concurrent.Executor

class FontMetadataLoader(private val context: Context, private val authority: String) {

    val lock = Any()
    var executor: Executor? = null

    fun load(callback: LoaderCallback) {
        // Only the executor lookup is locked; executor must be set before load.
        synchronized(lock) { executor!! }.execute {
            try {
                val input = context.contentResolver.openInputStream(Uri.parse("content://$authority"))!!
                callback.onLoaded(input.use { it.readBytes() })
            } catch (e: Throwable) {
                callback.onFailed(e)
            }
        }
    }
}
