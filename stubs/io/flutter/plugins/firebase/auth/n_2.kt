package io.flutter.plugins.firebase.auth

/** Stands in for the Flutter plugin's caller, naming its app. */
class n_2(val a: String)
