/*
 * Lets the tests run a kind on a worker thread, wait for it, then read the one answer its reply
 * received.
 */
package app.tasks

import io.flutter.plugins.firebase.auth.s_2
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Runs a block on a background thread, as callers of the awaiting kinds must. */
fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

/** Runs a kind whose third value is the reply, and returns what the reply got. */
fun reply(first: Any?, second: Any?, kind: Int): Any? {
    val values = ArrayList<Any?>()
    val reply = object : s_2 {
        override fun c(value: Any?) { values.add(value) }
        override fun b(error: Map<String, Any?>) { values.add(error) }
    }
    background { TaskRunnable(first, second, reply, kind).run() }
    // single throws unless exactly one value or error map arrived, so a kind that replies twice or
    // never fails the test.
    return values.single()
}

fun code(reply: Any?) = (reply as Map<*, *>)["code"]
