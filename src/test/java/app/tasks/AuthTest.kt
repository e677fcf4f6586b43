/*
 * Checks the TaskRunnable kinds that touch analytics and auth tokens, under Robolectric. The token
 * helper runs kind 8 through background and records whichever Reply method fires; it expects a
 * reply to have arrived by the time background returns, since result is read with a non-null
 * assertion.
 */
package app.tasks

import accounts.StoredUser
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import errors.Errors
import firebase.App
import io.flutter.plugins.firebase.auth.n_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import results.Reply

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    private fun token(app: String, forceRefresh: Boolean?): Pair<String, Any?> {
        var result: Pair<String, Any?>? = null
        val reply = object : Reply {
            override fun success(value: Any?) { result = "success" to value }
            override fun error(error: Map<String, Any?>) { result = "error" to error }
        }
        background { TaskRunnable(n_2(app), reply, forceRefresh, 8).run() }
        return result!!
    }

    @Test
    fun kind0GivesUserIdToAnalytics() {
        val analytics = FirebaseAnalytics()
        val source = TaskCompletionSource<Any?>()
        TaskRunnable(AnalyticsPlugin(analytics), "u1", source, 0).run()
        assertEquals("u1", analytics.userId)
        assertTrue(source.task.isSuccessful)
    }

    @Test
    fun kind8KeepsTokenUntilForcedRefresh() {
        // Gives app 'auth' a current user so kind 8 has a user to get tokens for.
        FirebaseAuth.getInstance(App.getInstance("auth")).currentUser = StoredUser("u1", "auth")
        val first = token("auth", false)
        assertEquals("success", first.first)
        // Asking again without force must return the same token, forcing a refresh a different
        // one, and a null flag is reported with code unknown.
        assertEquals(first, token("auth", false))
        assertNotEquals(first, token("auth", true))
        assertEquals("unknown", (token("auth", null).second as Map<*, *>)["code"])
    }

    @Test
    fun kind8WithoutUserReportsNoCurrentUser() {
        // An app with no user set must get the noCurrentUser error map.
        assertEquals("error" to Errors.noCurrentUser(), token("nobody", true))
    }
}
