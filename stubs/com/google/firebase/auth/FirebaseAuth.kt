package com.google.firebase.auth

import accounts.StoredUser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import firebase.App
import users.TokenResult
import java.util.UUID

/** Stands in for Firebase Auth: one per app, tokens made from the user until a forced refresh. */
class FirebaseAuth private constructor() {

    var currentUser: StoredUser? = null
    private val tokens = HashMap<String, TokenResult>()

    @Synchronized
    fun i(user: StoredUser, forceRefresh: Boolean): Task<TokenResult> {
        // Tokens here never expire, while the SDK also refreshes an expired token unforced.
        if (forceRefresh || user.uid !in tokens) {
            tokens[user.uid] = TokenResult("${user.uid}.${UUID.randomUUID()}", System.currentTimeMillis())
        }
        return Tasks.forResult(tokens[user.uid])
    }

    companion object {
        private val instances = HashMap<App, FirebaseAuth>()

        @Synchronized
        fun getInstance(app: App) = instances.getOrPut(app) { FirebaseAuth() }
    }
}
