/*
 * Purpose a target is held for; only LISTEN exists.
 */
package local

enum class QueryPurpose { LISTEN }
