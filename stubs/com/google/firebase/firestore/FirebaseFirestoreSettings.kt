package com.google.firebase.firestore

/** Stands in for the Firestore SDK's settings: persistence and cache settings. */
class FirebaseFirestoreSettings(val c: Boolean = true, val e: Any? = null)
