/*
 * An ID token string and the time it was issued.
 */
package users

class TokenResult(val token: String, val issuedAt: Long)
