/*
 * Exercises Firestore TaskRunnable kinds: bundle loading and named query lookup, index
 * configuration, document reads by source, and task forwarding. Bundles are built in memory as
 * length-prefixed JSON elements and read through BundleReader, while index and read tests go
 * through t_2 and i_2 and check the client's local store directly.
 */
package app.tasks

import bundle.BundleReader
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.LoadBundleTaskProgress
import com.google.firebase.firestore.LoadBundleTaskProgress.TaskState.RUNNING
import com.google.firebase.firestore.LoadBundleTaskProgress.TaskState.SUCCESS
import com.google.firebase.firestore.i0
import core.Client
import core.Query
import io.flutter.plugins.firebase.firestore.i_2
import io.flutter.plugins.firebase.firestore.p_2
import io.flutter.plugins.firebase.firestore.t_2
import io.flutter.plugins.firebase.firestore.w_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayInputStream
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class FirestoreReadsTest {

    /**
     * Declares two documents and 999 bytes; these totals appear in every progress report.
     */
    private val metadata = """{"metadata":{"id":"b1","createTime":{"seconds":10},"totalDocuments":2,"totalBytes":999}}"""
    /**
     * A named query over collection c with limit 5 and LAST, one existing document with its
     * metadata and data, and one missing document.
     */
    private val elements = listOf(
        """{"namedQuery":{"name":"q","bundledQuery":{"parent":"projects/p/databases/d/documents","structuredQuery":{"from":[{"collectionId":"c"}],"limit":5},"limitType":"LAST"}}}""",
        """{"documentMetadata":{"name":"projects/p/databases/d/documents/c/a","exists":true}}""",
        """{"document":{"name":"projects/p/databases/d/documents/c/a","fields":{"s":{"stringValue":"t"},"n":{"integerValue":"4"},"m":{"mapValue":{"fields":{"b":{"booleanValue":true}}}},"l":{"arrayValue":{"values":[{"doubleValue":1.5},{"nullValue":null}]}}}}}""",
        """{"documentMetadata":{"name":"projects/p/databases/d/documents/c/gone","exists":false}}"""
    )

    /**
     * Prefixes the character count, which equals the byte count for this ASCII JSON.
     */
    private fun element(json: String) = "${json.length}$json"

    private fun load(client: Client, vararg jsons: String): Pair<List<Any>, Boolean> {
        var closed = false
        // close is overridden to record that the task closed the stream.
        val input = object : ByteArrayInputStream(jsons.joinToString("") { element(it) }.toByteArray()) {
            override fun close() { closed = true }
        }
        val task = LoadBundleTask()
        TaskRunnable(client, BundleReader(input), task, 6).run()
        return task.reports to closed
    }

    private fun progress(documents: Int, bytes: Long, state: LoadBundleTaskProgress.TaskState) =
        LoadBundleTaskProgress(documents, 2, bytes, 999, null, state)

    @Test
    fun kind6LoadsBundleOnceAndKind5FindsItsNamedQuery() {
        val client = Client()
        val sizes = elements.map { element(it).length.toLong() }
        // Expected reports: an initial one, one per document element with bytes counted from the
        // elements so far, metadata excluded, then SUCCESS with the declared 999 bytes.
        val expected = listOf(
            progress(0, 0, RUNNING), progress(1, sizes[0] + sizes[1] + sizes[2], RUNNING),
            progress(2, sizes.sum(), RUNNING), progress(2, 999, SUCCESS)
        )
        assertEquals(expected to true, load(client, metadata, *elements.toTypedArray()))
        val fields = mapOf("s" to "t", "n" to 4L, "m" to mapOf("b" to true), "l" to listOf(1.5, null))
        // The existing document keeps its converted fields and the missing one is stored as null.
        assertEquals(mapOf("c/a" to fields, "c/gone" to null), client.localStore.documents)
        // A second load of the same bundle must give only the final SUCCESS report and still close
        // the stream.
        assertEquals(listOf(progress(2, 999, SUCCESS)) to true, load(client, metadata, *elements.toTypedArray()))

        val found = TaskCompletionSource<Any?>()
        TaskRunnable(client, "q", found, 5).run()
        val query = found.task.result as Query
        // The named query resolves to path c, no collection group, limit 5 and LAST; an unknown
        // name gives null.
        assertEquals(listOf("c", null, 5L, "LAST"), listOf(query.path, query.collectionGroup, query.limit, query.limitType))
        val missing = TaskCompletionSource<Any?>()
        TaskRunnable(client, "other", missing, 5).run()
        assertNull(missing.task.result)
    }

    @Test
    fun kind6FailsWhenFirstElementIsNotMetadata() {
        // A document as first element must fail with INVALID_ARGUMENT as the only report, and the
        // stream is still closed.
        val (reports, closed) = load(Client(), elements[2])
        val error = reports.single() as FirebaseFirestoreException
        assertEquals(FirebaseFirestoreException.Code.INVALID_ARGUMENT, error.code)
        assertTrue(closed)
    }

    @Test
    fun kind9StoresIndexesAndKind14ManagesThem() {
        val app = t_2("kind9")
        val client = i_2.a(app).client
        // Kind 9 accepts index JSON and stores one index; malformed JSON is reported with code
        // unknown.
        assertNull(reply(app, """{"indexes":[{"collectionGroup":"c","fields":[{"fieldPath":"a","order":"ASCENDING"}]}]}""", 9))
        assertEquals(1, client.localStore.indexes.size)
        assertEquals("unknown", code(reply(app, "{", 9)))

        assertNull(reply(app, w_2.ENABLE_INDEX_AUTO_CREATION, 14))
        assertTrue(client.localStore.indexAutoCreation)
        assertNull(reply(app, w_2.DISABLE_INDEX_AUTO_CREATION, 14))
        assertFalse(client.localStore.indexAutoCreation)
        assertNull(reply(app, w_2.DELETE_ALL_INDEXES, 14))
        // Waiting on an empty task submitted to the single-thread queue makes sure earlier queued
        // work, such as the index deletion, has run.
        client.asyncQueue.executor.submit {}.get()
        assertTrue(client.localStore.indexes.isEmpty())
    }

    @Test
    fun kind14WithoutPersistenceOnlyLogs() {
        val app = t_2("kind14", false)
        // Here enabling auto-creation must leave the flag off and log a message containing 'not
        // available'.
        assertNull(reply(app, w_2.ENABLE_INDEX_AUTO_CREATION, 14))
        assertFalse(i_2.a(app).client.localStore.indexAutoCreation)
        assertTrue(ShadowLog.getLogsForTag("FlutterFirestorePlugin").any { "not available" in it.msg })
    }

    @Test
    fun kind12GetsFromServerOrCache() {
        val app = t_2("kind12")
        reply(app, p_2("c/a", mapOf("x" to 1)), 11)
        // The local copy of c/a is replaced so the reads below can tell server and cache apart.
        i_2.a(app).client.localStore.documents["c/a"] = mapOf("local" to true)
        // The default source returns the written data, CACHE the local map, and a collection path
        // yields code unknown.
        assertEquals(mapOf("path" to "c/a", "data" to mapOf("x" to 1)), reply(p_2("c/a"), app, 12))
        assertEquals(mapOf("path" to "c/a", "data" to mapOf("local" to true)), reply(p_2("c/a", d = "CACHE"), app, 12))
        assertEquals("unknown", code(reply(p_2("c"), app, 12)))
    }

    @Test
    fun kind21ForwardsTaskOutcome() {
        // Runs callbacks inline so the forwarded task is complete when run returns.
        val direct = Executor { it.run() }
        fun forward(call: i0) = TaskCompletionSource<Any?>().also { TaskRunnable(call, direct, it, 21).run() }.task
        val failure = RuntimeException("no")
        val error = Error("bad")
        // Results and exceptions pass through unchanged, a thrown Exception is forwarded as is,
        // and a thrown Error is wrapped in an IllegalStateException with the Error as cause.
        assertEquals(5, forward { Tasks.forResult(5) }.result)
        assertSame(failure, forward { Tasks.forException<Int>(failure) }.exception)
        assertSame(failure, forward { throw failure }.exception)
        val wrapped: Task<Any?> = forward { throw error }
        assertTrue(wrapped.exception is IllegalStateException && wrapped.exception!!.cause === error)
    }
}
