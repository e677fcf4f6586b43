package io.flutter.plugins.firebase.firestore

/** Stands in for the Flutter plugin's app message: app name and whether persistence is on. */
class t_2(val a: String, val b: Boolean = true)
