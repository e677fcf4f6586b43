package io.flutter.plugins.firebase.firestore

/** Stands in for the Flutter plugin's set option: merge, or merge fields. */
class DocumentOption(val a: Boolean?, val b: List<*>?)
