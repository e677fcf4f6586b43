/*
 * Completes a CompletableFuture with a value or an exception.
 */
package futures

import java.util.concurrent.CompletableFuture

class Completer {

    val future = CompletableFuture<Any?>()

    fun set(value: Any?) = future.complete(value)

    fun setException(e: Throwable) = future.completeExceptionally(e)
}
