package com.google.firebase.firestore

import androidx.lifecycle.d1_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import core.Client
import indexing.IndexManagerHolder
import org.json.JSONException
import org.json.JSONObject

/** Stands in for the Firestore SDK's entry, over the project's own client. */
class FirebaseFirestore(val j: FirebaseFirestoreSettings) {

    /**
     * The settings in j are never read, unlike the SDK.
     */
    val k = d1_2 { Client() }
    var m: IndexManagerHolder? = null
    val h = UserDataReader()

    val client: Client
        get() {
            k.U()
            return k.c as Client
        }

    fun d(path: String): DocumentReference {
        require(path.split('/').size % 2 == 0) { "Invalid document reference. Document references must have an even number of segments, but $path has an odd number" }
        return DocumentReference(path, this)
    }

    fun i(json: String?): Task<Void> {
        return try {
            // Entries stay raw JSON, while the SDK also parses each one's collection group and
            // fields.
            val indexes = JSONObject(json!!).getJSONArray("indexes")
            val parsed = List(indexes.length()) { indexes.getJSONObject(it) }
            val done = TaskCompletionSource<Void>()
            client.asyncQueue.enqueue {
                client.localStore.indexes.apply { clear(); addAll(parsed) }
                done.setResult(null)
            }
            done.task
        } catch (e: JSONException) {
            Tasks.forException(IllegalArgumentException("Failed to parse index configuration", e))
        }
    }

    fun k(doc: DocumentReference) =
        require(doc.firestore === this) { "Provided document reference is from a different Cloud Firestore instance." }
}
