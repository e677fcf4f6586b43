/*
 * Buffers elements read from a bundle and writes them into a Component in one step. addElement is
 * called once per element with its byte size and reports progress only for documents; documents
 * are keyed, so a later one with the same key replaces the earlier. applyChanges copies the
 * buffered documents and queries into the store and returns the documents.
 */
package bundle

import com.google.firebase.firestore.LoadBundleTaskProgress
import core.Component

class BundleLoader(private val localStore: Component, private val metadata: BundleMetadata) {

    private val documents = HashMap<String, Map<String, Any?>?>()
    private val queries = ArrayList<NamedQuery>()
    private var bytesLoaded = 0L

    fun addElement(element: Any, bytes: Long): LoadBundleTaskProgress? {
        bytesLoaded += bytes
        when (element) {
            is NamedQuery -> queries.add(element)
            is BundleDocument -> {
                documents[element.key] = element.data
                return LoadBundleTaskProgress(
                    documents.size, metadata.totalDocuments, bytesLoaded, metadata.totalBytes, null,
                    LoadBundleTaskProgress.TaskState.RUNNING
                )
            }
        }
        // Named queries and any other element only add to the byte count and produce no progress
        // report.
        return null
    }

    fun applyChanges(): Map<String, Map<String, Any?>?> {
        localStore.documents.putAll(documents)
        for (query in queries) {
            localStore.namedQueries[query.name] = query
        }
        return documents
    }
}
