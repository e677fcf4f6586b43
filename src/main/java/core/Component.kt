/*
 * In-memory local store state shared by the client's parts: documents by path, pending batches,
 * named queries, bundles and indexes.
 */
package core

import bundle.BundleMetadata
import bundle.NamedQuery
import local.TargetCache
import mutation.Mutation
import persistence.Persistence

class Component {
    val store = Persistence()
    val targetIdGenerator = TargetIdGenerator()
    val targetCache = TargetCache()
    val documents = HashMap<String, Map<String, Any?>?>()
    /**
     * Insertion order lets RemoteStore flush batches in write order.
     */
    val pendingBatches = LinkedHashMap<Int, List<Mutation>>()
    var nextBatchId = 1
    val namedQueries = HashMap<String?, NamedQuery>()
    val bundles = HashMap<String, BundleMetadata>()
    val indexes = ArrayList<Any>()
    var indexAutoCreation = false
}
