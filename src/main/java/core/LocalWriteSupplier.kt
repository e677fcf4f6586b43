/*
 * Records a mutation batch as pending and applies it locally, returning its batch id and each
 * given key's resulting document.
 */
package core

import firebase.Timestamp
import local.LocalWriteResult
import mutation.Mutation
import java.util.function.Supplier

class LocalWriteSupplier(
    val localStore: Component,
    val keys: Set<Any?>,
    val mutations: List<Mutation>,
    val writeTime: Timestamp
) : Supplier<Any?> {

    override fun get(): Any? {
        val batchId = localStore.nextBatchId++
        localStore.pendingBatches[batchId] = mutations
        for (mutation in mutations) {
            // Order matters: each mutation sees what earlier ones in the batch left for its key.
            localStore.documents[mutation.key] = mutation.applyTo(localStore.documents[mutation.key])
        }
        return LocalWriteResult(batchId, keys.associateWith { localStore.documents[it as String] })
    }
}
