package com.google.firebase.analytics

/** Stands in for Firebase Analytics: keeps the user id it is given. */
class FirebaseAnalytics {

    val a get() = this
    var userId: String? = null

    /**
     * The id is only stored here, while the SDK attaches it to logged events.
     */
    fun zzo(id: String?) {
        userId = id
    }
}
