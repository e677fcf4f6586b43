package server

import com.google.firebase.firestore.FirebaseFirestoreException
import mutation.Mutation

/** Stands in for the Firestore server: committed documents in memory, each batch all or nothing. */
class FirestoreServer {

    @Volatile
    var documents = HashMap<String, Map<String, Any?>?>()

    @Synchronized
    fun commit(mutations: List<Mutation>) {
        val next = HashMap(documents)
        for (mutation in mutations) {
            // Any failed precondition gives NOT_FOUND here, while Firestore uses ALREADY_EXISTS
            // for must-not-exist.
            if (!mutation.precondition.holds(next[mutation.key])) {
                throw FirebaseFirestoreException(
                    "No document to update: ${mutation.key}", FirebaseFirestoreException.Code.NOT_FOUND, null
                )
            }
            next[mutation.key] = mutation.applyTo(next[mutation.key])
        }
        documents = next
    }
}
