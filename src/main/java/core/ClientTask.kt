/*
 * Runs a client action by kind; kind 3 clears stored indexes.
 */
package core

class ClientTask(val client: Client, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            3 -> client.localStore.indexes.clear()
        }
    }
}
