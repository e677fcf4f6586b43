package io.flutter.plugins.firebase.auth

/** Stands in for the Flutter plugin's reply. */
interface s_2 {
    fun c(value: Any?)
    fun b(error: Map<String, Any?>)
}
