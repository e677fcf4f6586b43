/*
 * Sends pending write batches to the server oldest first and reports each outcome to the sync
 * engine.
 */
package remote

import com.google.firebase.firestore.FirebaseFirestoreException
import core.Component
import core.SyncEngine
import server.FirestoreServer

class RemoteStore(private val localStore: Component, val server: FirestoreServer, private val syncEngine: SyncEngine) {

    fun flushWrites() {
        val batches = localStore.pendingBatches.entries.iterator()
        while (batches.hasNext()) {
            val (batchId, mutations) = batches.next()
            // Each batch is removed before commit, so it leaves the pending list whether it
            // succeeds or is rejected.
            batches.remove()
            try {
                server.commit(mutations)
                syncEngine.handleSuccessfulWrite(batchId)
            } catch (e: FirebaseFirestoreException) {
                syncEngine.handleRejectedWrite(batchId, mutations.map { it.key }, e)
            }
        }
    }
}
