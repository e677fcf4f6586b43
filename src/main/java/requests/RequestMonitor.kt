/*
 * Holds the list of requests still being tracked.
 */
package requests

class RequestMonitor {
    val activeRequests = ArrayList<Any?>()
}
