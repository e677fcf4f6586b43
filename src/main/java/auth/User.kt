/*
 * Data class keyed by a nullable uid, so users with equal uids compare equal.
 */
package auth

data class User(val uid: String?)
