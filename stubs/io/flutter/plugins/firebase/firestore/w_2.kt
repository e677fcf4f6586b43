package io.flutter.plugins.firebase.firestore

/** Stands in for the Flutter plugin's index manager request. */
enum class w_2 { ENABLE_INDEX_AUTO_CREATION, DISABLE_INDEX_AUTO_CREATION, DELETE_ALL_INDEXES }
