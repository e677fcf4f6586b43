package io.flutter.plugins.firebase.firestore

/** Stands in for the Flutter plugin's batch write. */
class f0_2(val a: h0_2?, val b: String?, val c: Map<*, *>? = null, val d: DocumentOption? = null)
