package com.google.firebase.firestore

/** Stands in for the Firestore SDK's callable that returns a Task. */
fun interface i0 {
    fun call(): Any?
}
