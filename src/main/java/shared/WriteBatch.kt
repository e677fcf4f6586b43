/*
 * Collects document writes as patch mutations and passes them to the client in a single commit,
 * after which set and commit fail the committed check.
 */
package shared

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import mutation.Mutation
import mutation.PatchMutation
import mutation.Precondition

class WriteBatch(val firestore: FirebaseFirestore) {

    val mutations = ArrayList<Mutation>()
    private var committed = false

    fun verifyNotCommitted() = check(!committed) { "A write batch can no longer be used after commit() has been called." }

    fun set(doc: DocumentReference, data: Map<String, Any?>, options: SetOptions): WriteBatch {
        firestore.k(doc)
        verifyNotCommitted()
        // An explicit field mask wins; merge without one masks every leaf of data; otherwise there
        // is no mask, so data replaces the document.
        val mask = options.fieldMask ?: if (options.merge) leafPaths(data, emptyList()) else null
        mutations.add(PatchMutation(doc.a, data, mask, Precondition.NONE, emptyList()))
        return this
    }

    fun commit(): Task<Void> {
        verifyNotCommitted()
        committed = true
        return firestore.client.write(mutations)
    }

    private fun leafPaths(data: Map<*, *>, prefix: List<String>): List<FieldPath> = data.flatMap { (key, value) ->
        val path = prefix + key as String
        // Example: {a:{b:1}, c:{}} gives paths a.b and c; an empty map counts as a leaf and so is
        // written whole.
        if (value is Map<*, *> && value.isNotEmpty()) leafPaths(value, path) else listOf(FieldPath(path))
    }
}
