/*
 * Pairs a user uid with the name of the app it belongs to.
 */
package accounts

class StoredUser(val uid: String, val appName: String)
