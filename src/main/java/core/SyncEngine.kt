/*
 * Completes queued writes and passes snapshot changes to every registered event relay. Write
 * outcomes look up their TaskCompletionSource in pendingWriteCallbacks under the current user and
 * the batch id; the entry is removed before it is completed, so a second lookup for the same batch
 * finds nothing. Success completes with null and rejection with the server's error.
 */
package core

import app.tasks.TaskRunnable
import auth.User
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestoreException
import remote.RemoteStore

class SyncEngine(val store: Component) {

    lateinit var remoteStore: RemoteStore
    val currentUser = User(null)
    val pendingWriteCallbacks = HashMap<User, MutableMap<Any?, Any?>>()
    var callback: MutableList<EventRelay>? = null

    fun requireCallback(method: String) =
        callback ?: throw IllegalStateException("Trying to call $method before setting callback")

    fun emitNewSnapshots(changes: Map<*, *>, error: FirebaseFirestoreException?) {
        for (relay in requireCallback("emitNewSnapshots")) {
            // Relays run synchronously, in list order, each with the same changes and error.
            TaskRunnable(relay, changes, error, 3).run()
        }
    }

    fun handleSuccessfulWrite(batchId: Int) = removeSource(batchId).setResult(null)

    fun handleRejectedWrite(batchId: Int, keys: List<String>, error: FirebaseFirestoreException) {
        for (key in keys) {
            // Rejected keys are reset to the server's copy before the task fails.
            store.documents[key] = remoteStore.server.documents[key]
        }
        removeSource(batchId).setException(error)
    }

    @Suppress("UNCHECKED_CAST")
    private fun removeSource(batchId: Int) =
        pendingWriteCallbacks[currentUser]!!.remove(batchId) as TaskCompletionSource<Any?>
}
