/*
 * Creates the in-memory server, local store, sync engine and remote store and links them; writes
 * are queued on a single-thread AsyncQueue and answered through a returned task.
 */
package core

import app.tasks.TaskRunnable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import mutation.Mutation
import remote.RemoteStore
import server.FirestoreServer

class Client {

    val server = FirestoreServer()
    val localStore = Component()
    val syncEngine = SyncEngine(localStore)
    val asyncQueue = AsyncQueue()

    init {
        // emitNewSnapshots throws while callback is null, so an empty relay list is set at start.
        syncEngine.callback = ArrayList()
        syncEngine.remoteStore = RemoteStore(localStore, server, syncEngine)
    }

    fun write(mutations: List<Mutation>): Task<Void> {
        val source = TaskCompletionSource<Void>()
        asyncQueue.enqueue(TaskRunnable(this, mutations, source, 4))
        return source.task
    }

    fun setIndexAutoCreationEnabled(enabled: Boolean) {
        localStore.indexAutoCreation = enabled
    }

    fun verifyNotTerminated() = check(!asyncQueue.executor.isShutdown) { "The client has already been terminated" }
}
