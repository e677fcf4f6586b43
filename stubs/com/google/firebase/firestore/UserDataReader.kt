package com.google.firebase.firestore

import mutation.PatchMutation

/** Stands in for the Firestore SDK's update data parser: dotted or FieldPath keys into nested data. */
class UserDataReader {

    fun q(map: Map<*, *>): ParsedUpdateData {
        val data = HashMap<String, Any?>()
        val mask = ArrayList<FieldPath>()
        for ((key, value) in map) {
            val path = key as? FieldPath ?: FieldPath.b(key as String)
            mask.add(path)
            PatchMutation.parentIn(data, path)[path.segments.last()] = value
        }
        // Transforms stay empty, while the SDK extracts FieldValue sentinels.
        return ParsedUpdateData(data, mask, emptyList())
    }
}
