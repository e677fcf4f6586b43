/*
 * Changes a document only when its precondition holds; otherwise applyTo returns it unchanged.
 */
package mutation

abstract class Mutation(val key: String, val precondition: Precondition) {

    fun applyTo(document: Map<String, Any?>?) = if (precondition.holds(document)) apply(document) else document

    protected abstract fun apply(document: Map<String, Any?>?): Map<String, Any?>?
}
