/*
 * Mutation whose apply always yields null, meaning no document.
 */
package mutation

class DeleteMutation(key: String, precondition: Precondition) : Mutation(key, precondition) {

    override fun apply(document: Map<String, Any?>?): Map<String, Any?>? = null
}
