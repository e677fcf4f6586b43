/*
 * Runs each store action under the instance lock and bumps a sequence number per action.
 */
package persistence

import java.util.function.Supplier

class Persistence {

    private var sequenceNumber = 0L

    @Synchronized
    fun runTransactionForResult(action: String, supplier: Supplier<*>): Any? {
        sequenceNumber++
        return supplier.get()
    }

    /**
     * Runnables share the same lock and counter.
     */
    fun runTransaction(action: String, runnable: Runnable) = runTransactionForResult(action) { runnable.run() }

    fun referenceDelegate() = this

    fun currentSequenceNumber() = sequenceNumber
}
