/*
 * Converts plugin message values into Firestore types and snapshots into path and data maps.
 */
package parsing

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.Source

object PigeonParser {

    @Suppress("UNCHECKED_CAST")
    fun fieldPaths(list: List<*>) = list.map { FieldPath(it as List<String>) }

    /**
     * A null source means Source.DEFAULT; other strings must match an enum name exactly.
     */
    fun source(source: String?) = if (source == null) Source.DEFAULT else Source.valueOf(source)

    fun timestampBehavior(behavior: String?) = behavior

    fun documentSnapshot(snapshot: DocumentSnapshot, behavior: String?) = mapOf("path" to snapshot.path, "data" to snapshot.data)
}
