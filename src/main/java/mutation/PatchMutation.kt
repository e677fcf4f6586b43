/*
 * Sets or merges a document's fields. Without a field mask the data replaces the whole document;
 * with one, a deep copy of the current document is taken and each masked path is copied from data,
 * or removed when data lacks it. Example: mask a.b on {a:{c:1}} with data {a:{b:2}} gives
 * {a:{c:1,b:2}}.
 */
package mutation

import com.google.firebase.firestore.FieldPath

@Suppress("UNCHECKED_CAST")
class PatchMutation(
    key: String,
    val data: Map<String, Any?>,
    val fieldMask: List<FieldPath>?,
    precondition: Precondition,
    val fieldTransforms: List<Any?>
) : Mutation(key, precondition) {

    override fun apply(document: Map<String, Any?>?): Map<String, Any?>? {
        if (fieldMask == null) return data
        val result = copy(document ?: emptyMap())
        for (path in fieldMask) {
            // Walks data to the path's parent; a missing or non-map step gives null, which removes
            // the field.
            val from = path.segments.dropLast(1).fold(data as Map<*, *>?) { map, segment -> map?.get(segment) as? Map<*, *> }
            val to = parentIn(result, path)
            val last = path.segments.last()
            if (from != null && from.containsKey(last)) to[last] = from[last] else to.remove(last)
        }
        return result
    }

    /**
     * Nested maps are copied too, so writing into result leaves the stored document untouched.
     */
    private fun copy(map: Map<String, Any?>): MutableMap<String, Any?> =
        map.mapValuesTo(HashMap()) { (_, value) -> if (value is Map<*, *>) copy(value as Map<String, Any?>) else value }

    companion object {
        /**
         * Missing or non-map intermediate steps are replaced by new empty maps, so the parent
         * always exists.
         */
        fun parentIn(map: MutableMap<String, Any?>, path: FieldPath) = path.segments.dropLast(1).fold(map) { parent, segment ->
            parent[segment] as? MutableMap<String, Any?> ?: HashMap<String, Any?>().also { parent[segment] = it }
        }
    }
}
