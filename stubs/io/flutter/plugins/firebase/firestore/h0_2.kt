package io.flutter.plugins.firebase.firestore

/** Stands in for the Flutter plugin's write type. */
enum class h0_2 { GET, UPDATE, SET, DELETE_TYPE }
