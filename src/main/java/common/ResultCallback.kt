/*
 * Receives either a result list, possibly null, or an error.
 */
package common

interface ResultCallback {
    fun onResult(list: List<*>?)
    fun onError(error: Throwable)
}
