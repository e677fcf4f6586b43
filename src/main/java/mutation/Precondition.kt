/*
 * Condition on document existence: NONE always holds; exists(true) needs a document, exists(false)
 * needs none.
 */
package mutation

class Precondition private constructor(private val exists: Boolean?) {

    fun holds(document: Map<String, Any?>?) = exists == null || exists == (document != null)

    companion object {
        val NONE = Precondition(null)

        fun exists(exists: Boolean) = Precondition(exists)
    }
}
