/*
 * Receives either a success value or an error map.
 */
package results

interface Reply {
    fun success(value: Any?)
    fun error(error: Map<String, Any?>)
}
