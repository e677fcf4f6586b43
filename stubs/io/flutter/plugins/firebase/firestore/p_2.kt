package io.flutter.plugins.firebase.firestore

/** Stands in for the Flutter plugin's document request. */
class p_2(
    val a: String,
    val b: Map<*, *>? = null,
    val c: DocumentOption = DocumentOption(null, null),
    val d: String? = null,
    val e: String? = null
)
