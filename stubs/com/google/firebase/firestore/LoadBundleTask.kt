package com.google.firebase.firestore

/** Stands in for the Firestore SDK's bundle loading task: keeps each report and its outcome. */
class LoadBundleTask {

    /**
     * Reports are only recorded, and no listeners are notified.
     */
    val reports = ArrayList<Any>()

    fun a(e: Exception) = reports.add(e)

    fun b(progress: LoadBundleTaskProgress) = reports.add(progress)

    fun c(progress: LoadBundleTaskProgress) = reports.add(progress)
}
