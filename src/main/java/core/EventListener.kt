/*
 * Receives a value or a FirebaseFirestoreException for each event.
 */
package core

import com.google.firebase.firestore.FirebaseFirestoreException

fun interface EventListener {
    fun onEvent(value: Any?, error: FirebaseFirestoreException?)
}
