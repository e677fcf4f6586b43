/*
 * Runs queued tasks one at a time, in order, on a single daemon thread.
 */
package core

import java.util.concurrent.Executors

class AsyncQueue {

    val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

    fun enqueue(task: Runnable) = executor.execute(task)
}
