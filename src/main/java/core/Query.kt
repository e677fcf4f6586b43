/*
 * Describes a query: path, optional collection group, clauses, limit and limit type.
 */
package core

class Query(
    val path: String,
    val collectionGroup: String?,
    val filters: Any?,
    val orderBy: Any?,
    val limit: Long,
    val limitType: String,
    val startAt: Any?,
    val endAt: Any?
)
