/*
 * Returns FirebaseAuth's current user for the App got from plugin.a.
 */
package shared

import com.google.firebase.auth.FirebaseAuth
import firebase.App
import io.flutter.plugins.firebase.auth.n_2

object PluginUsers {

    fun currentUser(plugin: n_2) = FirebaseAuth.getInstance(App.getInstance(plugin.a)).currentUser
}
