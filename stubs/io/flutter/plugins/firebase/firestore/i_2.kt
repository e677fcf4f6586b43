package io.flutter.plugins.firebase.firestore

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings

/** Stands in for the Flutter plugin's Firestore instances, one per app name. */
object i_2 {

    val Y = HashMap<String, FirebaseFirestore>()

    @Synchronized
    fun a(app: t_2) = Y.getOrPut(app.a) { FirebaseFirestore(FirebaseFirestoreSettings(app.b)) }
}
