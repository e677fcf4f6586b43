package com.google.firebase.firestore

/** Stands in for the Firestore SDK's document snapshot. */
class DocumentSnapshot(val path: String, val data: Map<String, Any?>?)
