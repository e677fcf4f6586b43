package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import mutation.DeleteMutation
import mutation.PatchMutation
import mutation.Precondition
import shared.WriteBatch

/** Stands in for the Firestore SDK's document reference, writing through the project's client. */
class DocumentReference(val a: String, val firestore: FirebaseFirestore) {

    fun b(): Task<Void> = firestore.client.write(listOf(DeleteMutation(a, Precondition.NONE)))

    fun c(source: Source): Task<DocumentSnapshot> {
        val client = firestore.client
        val snapshot = TaskCompletionSource<DocumentSnapshot>()
        client.asyncQueue.enqueue {
            // A cache miss yields null data here, where the SDK fails the read. DEFAULT reads only
            // the server, without the SDK's offline fallback.
            val documents = if (source == Source.CACHE) client.localStore.documents else client.server.documents
            snapshot.setResult(DocumentSnapshot(a, documents[a]))
        }
        return snapshot.task
    }

    fun e(data: Map<String, Any?>, options: SetOptions) = WriteBatch(firestore).set(this, data, options).commit()

    fun f(path: FieldPath, value: Any?, vararg more: Any?): Task<Void> {
        val updates = linkedMapOf<Any?, Any?>(path to value)
        for (i in more.indices step 2) {
            updates[more[i]] = more[i + 1]
        }
        val update = firestore.h.q(updates)
        return firestore.client.write(
            listOf(PatchMutation(a, update.data, update.fieldMask, Precondition.exists(true), update.fieldTransforms))
        )
    }
}
