/*
 * Keeps one App per name, created on first request under a lock.
 */
package firebase

class App private constructor(val name: String) {

    companion object {
        private val apps = HashMap<String, App>()

        @Synchronized
        fun getInstance(name: String) = apps.getOrPut(name) { App(name) }
    }
}
