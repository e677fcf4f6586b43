package com.google.firebase.firestore

/** Stands in for the Firestore SDK's exception with its code. */
class FirebaseFirestoreException(message: String, val code: Code, cause: Throwable?) : Exception(message, cause) {

    /**
     * Only two of the SDK's codes exist here.
     */
    enum class Code { INVALID_ARGUMENT, NOT_FOUND }
}
