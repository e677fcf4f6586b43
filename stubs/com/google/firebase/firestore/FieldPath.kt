package com.google.firebase.firestore

/** Stands in for the Firestore SDK's field path. */
data class FieldPath(val segments: List<String>) {

    companion object {
        /**
         * No segment validation here, unlike the SDK.
         */
        fun b(dotted: String) = FieldPath(dotted.split('.'))
    }
}
