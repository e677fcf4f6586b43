package com.google.firebase.firestore

/** Stands in for the Firestore SDK's bundle loading progress. */
data class LoadBundleTaskProgress(
    val documentsLoaded: Int,
    val totalDocuments: Int,
    val bytesLoaded: Long,
    val totalBytes: Long,
    val exception: Exception?,
    val taskState: TaskState
) {
    /**
     * The SDK's ERROR state is absent here.
     */
    enum class TaskState { RUNNING, SUCCESS }
}
