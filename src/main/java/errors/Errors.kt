/*
 * Builds error maps of code and message for replies.
 */
package errors

import com.google.firebase.firestore.FirebaseFirestoreException
import io.flutter.plugins.firebase.auth.s_2
import java.util.concurrent.ExecutionException

object Errors {

    fun noCurrentUser() = error("no-current-user", "No user currently signed in.")

    fun fromException(ex: Exception) = error("unknown", ex.message)

    fun reportTo(reply: s_2, ex: Exception) {
        // An ExecutionException is unwrapped to its cause before the code is read.
        val cause = if (ex is ExecutionException) ex.cause!! else ex
        // Example: INVALID_ARGUMENT becomes invalid-argument; non-Firestore errors get unknown.
        val code = (cause as? FirebaseFirestoreException)?.code?.name?.lowercase()?.replace('_', '-')
        reply.b(error(code ?: "unknown", cause.message))
    }

    private fun error(code: String, message: String?) = mapOf("code" to code, "message" to message)
}
