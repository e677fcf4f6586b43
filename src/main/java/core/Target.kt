/*
 * A query target: path, optional collection group, clauses and limit.
 */
package core

class Target(
    val path: String,
    val collectionGroup: String?,
    val filters: Any?,
    val orderBy: Any?,
    val limit: Long,
    val startAt: Any?,
    val endAt: Any?
)
