/*
 * Turns a token result into a map with token and issuedAtTimestamp entries.
 */
package converters

import users.TokenResult

object Converters {

    fun toTokenResult(token: TokenResult) = mapOf("token" to token.token, "issuedAtTimestamp" to token.issuedAt)
}
